/*
 * Plays short sound assets through one SoundPool and keeps a map from asset path to the sample id
 * returned by loading. Loading is asynchronous, so LoadPlayOnTheFly puts a freshly loaded sample
 * in pendingPlay, and the load-complete listener plays it once the pool reports success. Play sets
 * the volume from the current music stream level. A path must first be registered by a Load call
 * before Play can find it.
 */
package caltavex.android.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class DenksportAudioManager {

    Context context;
    private SoundPool soundPool;
    /**
     * Maps asset path to SoundPool sample id. An entry is added as soon as load returns an id,
     * before the pool has finished decoding the sample.
     */
    private HashMap<String, Integer> soundPoolMap;
    /**
     * Sample ids whose playback waits for the asynchronous load to finish.
     */
    private HashMap<Integer, String> pendingPlay = new HashMap<Integer, String>();

    public DenksportAudioManager(Context c) {
        context = c;
        // At most four samples sound at the same time, all on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<String, Integer>();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                // The entry is removed before the status is checked, so a failed load (nonzero
                // status) also drops the pending play and it is not retried.
                String pending = pendingPlay.remove(sampleId);
                if (status == 0 && pending != null) {
                    Play(pending);
                }
            }
        });
    }

    public void Load(String[] sounds){
        for(int i=0;i<sounds.length;i++){
            Load( sounds[i]);
        }
    }
    public void Load(String sound) {
        // A path already in the map is not loaded again, so repeated calls reuse the same sample
        // id.
        Integer soundId = soundPoolMap.get(sound);
        if (soundId == null) {
            Log.d("sound", "loading " + sound);
            try {
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(sound);
                soundId = soundPool.load(assetFileDescriptor, 1);
                assetFileDescriptor.close();
                Log.d("sound", "loading " + sound +" "+ soundId);
                // When openFd throws, nothing is stored here, so a later call tries the path
                // again.
                soundPoolMap.put(sound, soundId);
            } catch (IOException e) {
                Log.d("sound", "error loading " + sound +" "+ soundId);
                e.printStackTrace();
            }

        }

    }

    public void LoadPlayOnTheFly(String sound) {
        // The id is read before Load so a fresh load can be told apart from a cached one. Null
        // before and non-null after means the sample is still decoding and the listener must play
        // it. Every other case, including a failed load, calls Play at once, which logs "Not
        // found" for an unknown path.
        Integer id = soundPoolMap.get(sound);
        Load(sound);
        if (id == null && soundPoolMap.get(sound) != null) {
            pendingPlay.put(soundPoolMap.get(sound), sound);
        } else {
            Play(sound);
        }
    }

    public  void Play(String sound) {
        Integer id;
        if ((id = soundPoolMap.get(sound)) != null) {
            AudioManager mgrAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: current volume 6 of a maximum 15 gives 0.4 for both channels.
            float volume = streamVolumeCurrent / streamVolumeMax;

            // Priority 1, no loop (0) and normal playback rate (1f).
            soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
        } else
            Log.e("sound", "Not found " + sound);

    }


}
