// Stand-in for Code Composer Studio: CCS's common UI texts.
package com.ti.common.ui.internal;

import org.eclipse.osgi.util.NLS;

public class CommonUIMessages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.ti.common.ui.internal.messages"; //$NON-NLS-1$

    public static String messageBox_summaryTitle;
    public static String messageBox_summaryMessage;
    public static String btnBrowse_label;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, CommonUIMessages.class);
    }
}
