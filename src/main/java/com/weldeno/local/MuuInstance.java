/*
 * Process-wide holder for the Application and certification state (a CertInfoBean plus real-name
 * and re-cert flags), reached through getInstance. Nothing here fills the fields, so getApp and
 * getCertInfoBean return null until their setters run.
 */
package com.weldeno.local;

import android.app.Application;

import com.weldeno.bean.CertInfoBean;

public class MuuInstance {

    private static volatile MuuInstance instance;
    private boolean isCertRealName;
    private boolean isReCert;
    private CertInfoBean certInfoBean;
    private Application app;

    private MuuInstance() {
    }

    public static MuuInstance getInstance() {
        if (instance == null) {
            synchronized (MuuInstance.class) {
                // The second check inside the lock keeps two racing threads from each creating an
                // instance; volatile makes the published object visible to other threads.
                if (instance == null) {
                    instance = new MuuInstance();
                }
            }
        }
        return instance;
    }

    public Application getApp() {
        return app;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    public CertInfoBean getCertInfoBean() {
        return certInfoBean;
    }

    public void setCertInfoBean(CertInfoBean certInfoBean) {
        this.certInfoBean = certInfoBean;
    }

    public boolean isCertRealName() {
        return isCertRealName;
    }

    public void setCertRealName(boolean certRealName) {
        isCertRealName = certRealName;
    }

    public boolean isReCert() {
        return isReCert;
    }

    public void setReCert(boolean reCert) {
        isReCert = reCert;
    }
}
