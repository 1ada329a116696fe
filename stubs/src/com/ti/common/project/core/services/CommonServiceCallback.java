// Stand-in for Code Composer Studio: a service callback that collects the issues reported to it.
package com.ti.common.project.core.services;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class CommonServiceCallback
    implements IServiceCallback
{
    private static final String PLUGIN_ID = "com.ti.ccstudio.stubs"; //$NON-NLS-1$

    /** The issues reported at or above the severity. */
    public final List<IStatus> issues = new ArrayList<IStatus>();

    private final int severity;

    public CommonServiceCallback(int severity)
    {
        this.severity = severity;
    }

    @Override
    public void handleError(String message,
        int code,
        Object[] data)
    {
        if (IStatus.ERROR < severity)
            return;

        Throwable exception = null;
        for (Object o : (data != null) ? data : new Object[0]) {
            if (o instanceof Throwable)
                exception = (Throwable)o;
        }
        issues.add(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
    }

    /**
     * Returns the issues as one status.
     */
    public MultiStatus getMultiStatus()
    {
        return new MultiStatus(PLUGIN_ID, 0, issues.toArray(new IStatus[issues.size()]), "", null); //$NON-NLS-1$
    }
}
