/*
 * Fixed table of fifteen sound packs, chosen by an ID from 0 to 14, each pack being three asset
 * paths. Metronome.loadSound turns the paths into files-directory paths and passes them to the
 * engine by index, so every array must keep the order up, down, sub. The switch order, not the
 * declaration order, defines the ID mapping; adding a pack means a new array, a new case and
 * raising the bound of 15 that loadSound checks.
 */
package metronome;

abstract class SoundPacks {
    /**
     * Index 0 is the up sound, 1 the down sound and 2 the subdivision sound; all arrays below
     * follow this layout.
     */
    private static final String[] bellPack = new String[]{"metronome_sounds/bell_up.opus", "metronome_sounds/bell_down.opus", "metronome_sounds/bell_sub.opus"};

    private static final String[] cowbellPack = new String[]{"metronome_sounds/cowbell_up.opus", "metronome_sounds/cowbell_down.opus", "metronome_sounds/cowbell_sub.opus"};

    private static final String[] classicPack = new String[]{"metronome_sounds/classic_up.opus", "metronome_sounds/classic_down.opus", "metronome_sounds/classic_sub.opus"};

    private static final String[] dholakPack = new String[]{"metronome_sounds/dholak_up.opus", "metronome_sounds/dholak_down.opus", "metronome_sounds/dholak_sub.opus"};

    private static final String[] djembePack = new String[]{"metronome_sounds/djembe_up.opus", "metronome_sounds/djembe_down.opus", "metronome_sounds/djembe_sub.opus"};

    private static final String[] drum2Pack = new String[]{"metronome_sounds/drum2_up.opus", "metronome_sounds/drum2_down.opus", "metronome_sounds/drum2_sub.opus"};

    private static final String[] drumPack = new String[]{"metronome_sounds/drum_up.opus", "metronome_sounds/drum_down.opus", "metronome_sounds/drum_sub.opus"};

    private static final String[] electronicPack = new String[]{"metronome_sounds/electronic_up.opus", "metronome_sounds/electronic_down.opus", "metronome_sounds/electronic_sub.opus"};

    private static final String[] hithatPack = new String[]{"metronome_sounds/hithat_up.opus", "metronome_sounds/hithat_down.opus", "metronome_sounds/hithat_sub.opus"};

    private static final String[] pitchTomPack = new String[]{"metronome_sounds/pitchTom_up.opus", "metronome_sounds/pitchTom_down.opus", "metronome_sounds/pitchTom_sub.opus"};

    private static final String[] poulesPack = new String[]{"metronome_sounds/poules_up.opus", "metronome_sounds/poules_down.opus", "metronome_sounds/poules_sub.opus"};

    private static final String[] stickPack = new String[]{"metronome_sounds/stick_up.opus", "metronome_sounds/stick_down.opus", "metronome_sounds/stick_sub.opus"};

    private static final String[] violaPizzicatoPack = new String[]{"metronome_sounds/violaPizzicato_up.opus", "metronome_sounds/violaPizzicato_down.opus", "metronome_sounds/violaPizzicato_sub.opus"};

    private static final String[] vocal1Pack = new String[]{"metronome_sounds/vocal1_up.opus", "metronome_sounds/vocal1_down.opus", "metronome_sounds/vocal1_sub.opus"};

    private static final String[] vocal2Pack = new String[]{"metronome_sounds/vocal2_up.opus", "metronome_sounds/vocal2_down.opus", "metronome_sounds/vocal2_sub.opus"};

    /**
     * Returns the shared static array itself rather than a copy, so callers must not modify it;
     * Metronome only reads it. Example: getPack(5) gives bellPack, whose first entry Metronome
     * resolves to <filesDir>/metronome_sounds/bell_up.mwma.
     */
    static String[] getPack(int packId) {
        switch (packId) {
            case 0:
                return classicPack;
            case 1:
                return hithatPack;
            case 2:
                return electronicPack;
            case 3:
                return stickPack;
            case 4:
                return pitchTomPack;
            case 5:
                return bellPack;
            case 6:
                return djembePack;
            case 7:
                return drumPack;
            case 8:
                return cowbellPack;
            case 9:
                return dholakPack;
            case 10:
                return drum2Pack;
            case 11:
                return violaPizzicatoPack;
            case 12:
                return vocal1Pack;
            case 13:
                return vocal2Pack;
            case 14:
                return poulesPack;
            // Reached for any negative ID or any ID above 14; the message includes the ID.
            default:
                throw new IllegalStateException("Unknown sound pack ID:" + packId);
        }
    }
}
