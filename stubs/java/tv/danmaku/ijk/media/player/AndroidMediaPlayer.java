// Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player.AndroidMediaPlayer): AbstractMediaPlayer
// handing on to android.media.MediaPlayer; like ijk's, isPlaying/getCurrentPosition answer false/0
// instead of throwing once the player is released.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer extends AbstractMediaPlayer {

    /**
     * The player gets no listeners or audio stream type here; ijk's constructor sets the music
     * stream and attaches its listeners.
     */
    private final MediaPlayer mInternalMediaPlayer = new MediaPlayer();

    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        try {
            return mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo((int) msec);
    }

    @Override
    public void release() {
        mInternalMediaPlayer.release();
    }
}
