/*
 * Holds the user-visible strings of the Energia UI, which NLS loads from the messages properties
 * bundle in this package when the class is first used. Each public static field is filled from the
 * bundle key with exactly the same name, so renaming a field requires renaming its key as well.
 */
package com.ti.ccstudio.energia.ui.internal;

import org.eclipse.osgi.util.NLS;

public class EnergiaUIMessages
    extends NLS
{
    // ====================================================================
    // Constants
    // ====================================================================

    private static final String BUNDLE_NAME = "com.ti.ccstudio.energia.ui.internal.messages";

    // ====================================================================
    // Fields
    // ====================================================================

    // Wizards
    public static String newSketchWizard_title;

    public static String sketchSettingsPage_title;
    public static String sketchSettingsPage_message;

    // Import sketch wizard
    public static String importSketchWizard_title;
    /**
     * Title of the yes/no question that EnergiaUIPreferences shows before switching to the simple
     * perspective.
     */
    public static String importSketchWizard_msg_confirmPerspectiveSwitch_title;
    /**
     * Formatted with NLS.bind, with the target perspective's label as its only argument.
     */
    public static String importSketchWizard_msg_confirmPerspectiveSwitch_message;
    public static String importLibrariesDialog_title;
    public static String importLibrariesDialog_note;
    public static String importLibrariesDialog_task_importing;

    public static String energiaRegistrationPage_title;
    public static String energiaRegistrationPage_message;

    public static String sketchFileSelectionPage_title;
    public static String sketchFileSelectionPage_message;
    public static String sketchFileSelectionPage_sketchFile;
    public static String sketchFileSelectionPage_examples;
    public static String sketchFileSelectionPage_msg_fileNotFound;
    public static String sketchFileSelectionPage_msg_energiaNotRegistered;
    public static String sketchFileSelectionPage_msg_noBoardsOrTargets;

    public static String browseExamplesDialog_title;
    public static String browseExamplesDialog_note;

    // Preference page
    public static String energiaPreferencePage_installLocation;
    public static String energiaPreferencePage_note;
    /**
     * Variant of the note above whose key carries a macOS suffix.
     */
    public static String energiaPreferencePage_note__macos;
    public static String energiaPreferencePage_usePerspective;

    // ====================================================================
    // Static initializer
    // ====================================================================
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, EnergiaUIMessages.class);
    }
}
