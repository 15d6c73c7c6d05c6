/*
 * Generic listener for tap, long-press and more events, each given data and position.
 */
package max.player.app.video.player.other.Interface;

public interface OnClickCallback<T, P, A> {

       public void onClickCallBack(T t, P pos);

       public void onLongClickCallBack(T t, P pos);

       public void onClickMore(T t, P pos, A view);

}
