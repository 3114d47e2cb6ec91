package com.callato.caibeitv.jobs;

import android.app.Application;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.stubs.server.ApiServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The state most job tests start from: the API stand-in with the start-up answers only and a company user's login. */
public abstract class CompanyUserJob {
    protected ApiServer server;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        app = RuntimeEnvironment.getApplication();
    }
}
