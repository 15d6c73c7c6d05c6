/*
 * Stand-in for the native MakSekure library: MitAdsService() answers the base address of the
 * stand-in ad server (stubs/java/stubs/AdServer.java), taken from the system property
 * maksekure.ads.url, so that it points at this machine. Built by build/android.sh.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_max_player_app_video_player_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "maksekure.ads.url"));
}
