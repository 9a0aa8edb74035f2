/*
 * Subclasses FlatLaf's dark theme under its own name, with static helpers that make it the active
 * look and feel or register it.
 */
package TelvoTra;

import com.formdev.flatlaf.FlatDarkLaf;

public class FlatHagi_Round
        extends FlatDarkLaf
{
    public static final String NAME = "FlatHagi_Round";

    public static boolean setup() {
        // Returns whether FlatLaf managed to install a new instance as the current look and feel.
        return setup( new FlatHagi_Round() );
    }

    public static void installLafInfo() {
        installLafInfo( NAME, FlatHagi_Round.class );
    }

    @Override
    public String getName() {
        return NAME;
    }
}
