// Stand-in for Code Composer Studio: the base class of CCS's UI plug-ins.
package com.ti.ccstudio.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public abstract class BaseCCSUIPlugin
    extends AbstractUIPlugin
{
    // ====================================================================
    // AbstractUIPlugin
    // ====================================================================

    @Override
    public void start(BundleContext context)
        throws Exception
    {
        super.start(context);
        singletonInit();
    }

    @Override
    public void stop(BundleContext context)
        throws Exception
    {
        try {
            getPreferences().flush();
            singletonDispose();
        }
        finally {
            super.stop(context);
        }
    }

    // ====================================================================
    // Methods for subclasses
    // ====================================================================

    protected abstract void singletonInit();

    protected abstract void singletonDispose();

    /**
     * Returns the instance-scope preferences of this plug-in.
     */
    public IEclipsePreferences getPreferences()
    {
        return InstanceScope.INSTANCE.getNode(getBundle().getSymbolicName());
    }

    protected IStatus doCreateStatus(int severity,
        int code,
        String msg,
        Throwable t)
    {
        return new Status(severity, getBundle().getSymbolicName(), code, msg, t);
    }

    protected void doLog(IStatus status)
    {
        getLog().log(status);
    }

    protected void doLog(Throwable t)
    {
        doLog(t.getLocalizedMessage(), t);
    }

    protected void doLog(String message,
        Throwable t)
    {
        doLog(doCreateStatus(IStatus.ERROR, 0, message, t));
    }
}
