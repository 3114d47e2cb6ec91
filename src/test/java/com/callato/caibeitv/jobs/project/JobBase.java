package com.callato.caibeitv.jobs.project;

import android.app.Application;

import com.callato.caibeitv.stubs.server.ApiServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The state every job test of this area starts from: the API stand-in and a company user's login. */
abstract class JobBase {
    ApiServer server;
    Application app;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = Steps.serverAndLogin();
        app = RuntimeEnvironment.getApplication();
    }
}
