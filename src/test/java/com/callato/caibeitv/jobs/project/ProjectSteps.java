package com.callato.caibeitv.jobs.project;

import android.app.Application;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.stubs.server.ApiServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the project jobs share: the API stand-in with no answers yet and the company user logged in. */
public abstract class ProjectSteps {
    ApiServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        app = RuntimeEnvironment.getApplication();
    }
}
