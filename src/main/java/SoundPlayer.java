/*
 * Plays music and sound effects chosen by game.soundIndex. Indexes 0 and 1 are MIDI tracks created
 * fresh for each play. Higher indexes start one of five wav players loaded from /0.wav to /4.wav
 * when the object is built. Nothing plays while saveData.soundOn is 0, and stop closes only the
 * MIDI player, and only when the last recorded sound was a track still in the STARTED state.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Sound
public final class SoundPlayer implements GameDialogText {

    public CUnionInfo game;

    public Player midiPlayer;
    public Player[] sfxPlayers = new Player[5];
    public int currentSound = -1;

    public SoundPlayer(CUnionInfo game) {
        this.game = game;
        loadSounds();
    }

    public final void loadSounds() {
        try {
            for (int i = 0; i < sfxPlayers.length; ++i) {
                sfxPlayers[i] = Manager.createPlayer(getClass().getResourceAsStream("/" + i + ".wav"), "audio/x-wav");
                sfxPlayers[i].realize();
            }
        } catch (Exception e) {
            System.out.println("load sound error!!");
        }
    }

    public final void play() {
        int index = game.soundIndex;

        if (game.saveData.soundOn != 0) {
            try {
                // Indexes 0 and 1 are MIDI tracks, built again on every play (the previous track is
                // closed first); higher indexes reuse the preloaded wav players.
                if (index <= 1) {
                    if (midiPlayer != null) midiPlayer.close();
                    midiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + index + ".mid"), "audio/midi");
                    midiPlayer.realize();
                    midiPlayer.prefetch();

                    ((VolumeControl) midiPlayer.getControl("VolumeControl")).setLevel(100);

                    midiPlayer.start();
                } else {
                    // Index 2 starts the player loaded from /0.wav, and index 6 the one from
                    // /4.wav.
                    sfxPlayers[index - 2].start();
                }
            } catch (Exception ex) {
                System.out.println("play sound error!!");
            }
            // currentSound is recorded whenever sound is on, even if starting the sound threw.
            currentSound = index;
        }
    }

    public final void stop() {
        if (currentSound >= 0 && currentSound <= 1
                && midiPlayer != null
                && midiPlayer.getState() == Player.STARTED) {
            try {
                midiPlayer.close();
            } catch (Exception exception) {
                System.out.println("stop mid error!!");
            }
        }
    }
}
