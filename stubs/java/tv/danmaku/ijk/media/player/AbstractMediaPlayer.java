// Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player.AbstractMediaPlayer): the player interface
// GSYVideoManager hands out; AndroidMediaPlayer implements it on android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer {

    public abstract void start() throws IllegalStateException;

    public abstract void pause() throws IllegalStateException;

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void seekTo(long msec) throws IllegalStateException;

    public abstract void release();
}
