package com.alvalix.amphora;

import static org.junit.Assert.fail;

import java.security.Permission;

/**
 * Test helper for the database jobs: stops the program's System.exit, which the jobs that need a
 * restart end with.
 */
final class DatabaseDialogs {

    private DatabaseDialogs() {
    }

    /** Runs a job that ends the program with System.exit, and fails unless it does. */
    static void expectExit(ProgramWindow.ThrowingRunnable job) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
            fail("the program did not exit");
        } catch (SecurityException expected) {
            // the restart the job asks for
        } finally {
            System.setSecurityManager(null);
        }
    }
}
