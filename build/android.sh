#!/bin/bash
# The Android part of the Maven build, run at generate-sources with the JDK's home as $1:
# unpacks the AARs that Maven copied to target/aars onto the class path (target/classes), links
# the resources with Debian's aapt (R sources and target/resources.ap_, which Robolectric reads
# through test_config.properties) and builds the MakSekure stand-in library into target/native.
set -e
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=()
for aar in $t/aars/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  # androidx resources redefine the support library's attributes; their R comes from --extra-packages
  case $(basename "$aar") in androidx.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.customtabs:androidx.core:androidx.browser:androidx.coordinatorlayout:com.google.android.gms.ads:com.google.android.gms.ads.impl:com.google.android.gms.common:com.onesignal \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/native/MakSekure.c -o $t/native/libMakSekure.so
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=max.player.app.video.player
PROPS
