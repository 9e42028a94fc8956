/*
 * Checks ProcessLock on a lock file under the cache directory: lock gives a FileLock, and tryLock
 * then returns null while isLocked is true; after release the lock is invalid, isLocked is false
 * and tryLock succeeds again.
 */
package com.cs.bd.daemon.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.channels.FileLock;

@RunWith(RobolectricTestRunner.class)
public class ProcessLockTest {

    @Test
    public void aHeldLockRefusesTryLockUntilReleased() {
        // Nothing in the test creates the daemon directory, yet lock is expected to succeed on
        // this path.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "daemon/lock").getPath();
        FileLock lock = ProcessLock.lock(path);
        assertNotNull(lock);
        assertNull(ProcessLock.tryLock(path));
        assertTrue(ProcessLock.isLocked(path));

        ProcessLock.release(lock);
        assertFalse(lock.isValid());
        assertFalse(ProcessLock.isLocked(path));
        FileLock again = ProcessLock.tryLock(path);
        assertNotNull(again);
        // Releasing the second lock leaves the file unlocked when the test ends.
        ProcessLock.release(again);
    }
}
