// Stand-in for Code Composer Studio: the texts of CCS's project creation dialogs.
package com.ti.common.project.ui.internal;

import org.eclipse.osgi.util.NLS;

public class CommonProjectUIMessages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.ti.common.project.ui.internal.messages"; //$NON-NLS-1$

    public static String summaryDialog_title;
    public static String summaryDialog_msg_projectCreation;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, CommonProjectUIMessages.class);
    }
}
