package com.ti.ccstudio.energia.core.internal.model;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * The Energia install that is in use: its targets and Energia's own settings (preferences.txt).
 */
public class Base
{
    // ====================================================================
    // Constants
    // ====================================================================

    private static final String PREF__SKETCHBOOK_PATH = "sketchbook.path"; //$NON-NLS-1$
    private static final String PREF__TARGET = "target"; //$NON-NLS-1$
    private static final String PREF__BOARD = "board"; //$NON-NLS-1$

    // ====================================================================
    // Fields
    // ====================================================================

    private static Map<String, String> preferences = new HashMap<String, String>();

    // ====================================================================
    // Public methods
    // ====================================================================

    /**
     * Loads the targets of the install and Energia's settings: the install's
     * lib/preferences.txt, overridden by the user's own preferences.txt.
     */
    public static synchronized void initialize(IPath installLocation)
    {
        File install = (installLocation != null) ? installLocation.toFile() : null;
        Map<String, String> settings = new HashMap<String, String>();

        if (install != null) {
            settings.putAll(readSettings(new File(install, "lib/preferences.txt"))); //$NON-NLS-1$
        }
        settings.putAll(readSettings(new File(getSettingsFolder(), "preferences.txt"))); //$NON-NLS-1$

        Target.load(install);
        preferences = settings;
    }

    /**
     * Returns the sketchbook folder, or null if it does not exist.
     */
    public static File getSketchbookFolder()
    {
        String path = preferences.get(PREF__SKETCHBOOK_PATH);
        File folder;

        if (path != null) {
            folder = new File(path);
        }
        else if (Platform.OS_LINUX.equals(Platform.getOS())) {
            folder = new File(System.getProperty("user.home"), "sketchbook"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            folder = new File(System.getProperty("user.home"), "Documents/Energia"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return folder.isDirectory() ? folder : null;
    }

    /**
     * Returns the target that Energia's settings name, or null.
     */
    public static Target getDefaultTarget()
    {
        for (Target target : Target.getInstances()) {
            if (target.name.equals(preferences.get(PREF__TARGET))) {
                return target;
            }
        }

        return null;
    }

    /**
     * Returns the board of the default target that Energia's settings name, or null.
     */
    public static Board getDefaultBoard()
    {
        Target target = getDefaultTarget();

        if (target != null) {
            for (Board board : target.getAvailableBoards()) {
                if (board.id.equals(preferences.get(PREF__BOARD))) {
                    return board;
                }
            }
        }

        return null;
    }

    // ====================================================================
    // Package methods
    // ====================================================================

    /**
     * Reads the key=value lines of an Energia settings file, in order; none if it can't be read.
     */
    static Map<String, String> readSettings(File file)
    {
        Map<String, String> settings = new LinkedHashMap<String, String>();

        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int separator = line.indexOf('=');

                if (!line.startsWith("#") && separator > 0) { //$NON-NLS-1$
                    settings.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
                }
            }
        }
        catch (IOException x) {
            // no such settings
        }

        return settings;
    }

    // ====================================================================
    // Private methods
    // ====================================================================

    private static File getSettingsFolder()
    {
        String home = System.getProperty("user.home"); //$NON-NLS-1$

        if (Platform.OS_MACOSX.equals(Platform.getOS())) {
            return new File(home, "Library/Energia15"); //$NON-NLS-1$
        }
        if (Platform.OS_WIN32.equals(Platform.getOS())) {
            return new File(System.getenv("LOCALAPPDATA"), "Energia15"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return new File(home, ".energia15"); //$NON-NLS-1$
    }
}
