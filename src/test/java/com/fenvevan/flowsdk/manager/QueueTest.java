/*
 * Drives the local queue through WZSdkManager's queueInit, queuePush, queueList and queueUpdate,
 * and through SDKDBManage.addMore for batches. Each test launches a MainActivity, and the activity
 * is destroyed afterwards. queueInit must run first, because it declares each queue's name and
 * size, the number of rows the queue keeps. Each helper passes a lambda callback and returns the
 * JSON it stored, so the assertions depend on the callback having run before the call returns.
 * Rows come back newest first, paged by an offset string and a page size.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.database.SDKDBManage;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The local message queue (SQLite "chat" table) through WZSdkManager with the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    private final WZSdkManager sdk = WZSdkManager.getInstance();
    /**
     * Each test assigns this when it launches the activity; closeQueue destroys whatever it holds,
     * so every test must set it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeQueue() {
        // MainActivity's onDestroy closes the queue database
        main.destroy();
    }

    @Test
    public void queueKeepsNewestRowsPerQueueAndPagesThem() throws Exception {
        main = StartedMain.launch();
        // With size 2, a third push evicts the oldest row.
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":2}]");
        File first = file("first.png");

        // The push reply gives the new row's id as the string "1", while the update reply below
        // echoes the id as a number.
        JSONObject pushed = push("chat", "hello 1", new JSONArray().put(first.getPath()).toString());
        assertEquals("{\"ret\":1,\"msg\":\"success\",\"name\":\"chat\",\"id\":\"1\"}", pushed.toString());
        push("chat", "hello 2", "[]");
        push("chat", "hello 3", "[]");
        // the queue holds 2: the oldest row went, and its file with it
        assertFalse(first.exists());

        // Offset "0" with page size 10 returns both kept rows, newest first, and the page's offset
        // field reads "2".
        JSONObject page = list("chat", "0", 10);
        assertEquals(1, page.getInt("ret"));
        assertEquals("2", page.getJSONObject("content").getString("offset"));
        JSONArray rows = page.getJSONObject("content").getJSONArray("list");
        assertEquals("hello 3", rows.getJSONObject(0).getString("content"));
        assertEquals("hello 2", rows.getJSONObject(1).getString("content"));
        assertEquals(2, rows.length());

        // Offset "1" skips the newest row, so a page of one holds hello 2; the offset field still
        // reads "2".
        JSONObject second = list("chat", "1", 1).getJSONObject("content");
        assertEquals("2", second.getString("offset"));
        assertEquals("hello 2", second.getJSONArray("list").getJSONObject(0).getString("content"));

        int id = rows.getJSONObject(1).getInt("id");
        // The update replaces both the content and the file list of the row with that id. Listing
        // the row shows the file list as the stored JSON text under fpaths.
        JSONObject updated = update("chat", id, "edited", "[\"/x.png\"]");
        assertEquals("{\"ret\":1,\"msg\":\"success\",\"id\":" + id + ",\"name\":\"chat\"}", updated.toString());
        JSONObject row = list("chat", "1", 1).getJSONObject("content").getJSONArray("list").getJSONObject(0);
        assertEquals("edited", row.getString("content"));
        assertEquals("[\"/x.png\"]", row.getString("fpaths"));
    }

    @Test
    public void emptyInputUnknownIdAndBadOffsetAnswerErrors() throws Exception {
        main = StartedMain.launch();
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":5}]");

        // An empty file-list string is refused, because content, file paths and name must all be
        // non-empty. "[]" is how a caller passes no files.
        JSONObject empty = push("chat", "hello", "");
        assertEquals("{\"ret\":0,\"msg\":\"content  filePath name 不能为空\"}", empty.toString());
        // Updating an unknown id answers ret 2, while a non-numeric offset answers ret 0.
        assertEquals(2, update("chat", 99, "edited", "[]").getInt("ret"));
        assertEquals(0, list("chat", "x", 10).getInt("ret"));
        push("chat", "hello", "[]");
        // an offset past the end is an error, the end itself an empty page
        assertEquals(0, list("chat", "2", 10).getInt("ret"));
        assertEquals(0, list("chat", "1", 10).getJSONObject("content").getJSONArray("list").length());
    }

    @Test
    public void queueWorksAgainAfterMainActivityIsRecreated() throws Exception {
        main = StartedMain.launch();
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":5}]");
        push("chat", "before", "[]");
        // Destroying the activity closes the queue database, so the new activity must call
        // queueInit again before pushing.
        main.destroy();

        // a new MainActivity (as after a rotation) inits the queue again
        main = StartedMain.launch();
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":5}]");
        assertEquals(1, push("chat", "after", "[]").getInt("ret"));
        assertEquals("after", list("chat", "0", 10).getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void batchAddKeepsTheQueueAtItsSize() throws Exception {
        main = StartedMain.launch();
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":2}]");
        push("chat", "hello 1", "[]");

        JSONArray more = new JSONArray()
                .put(new JSONObject().put("name", "chat").put("content", "hello 2").put("filepaths", "[]"))
                .put(new JSONObject().put("name", "chat").put("content", "hello 3").put("filepaths", "[]"));
        AtomicReference<JSONObject> added = new AtomicReference<>();
        // On a size-2 queue that already holds one row, addMore adds two rows and trims back to 2,
        // which drops hello 1. Its callback runs before the call returns.
        SDKDBManage.getInstance().addMore(more, "chat", (code, json) -> added.set(json));
        assertEquals(1, added.get().getInt("ret"));
        JSONArray rows = list("chat", "0", 10).getJSONObject("content").getJSONArray("list");
        assertEquals(2, rows.length());
        assertEquals("hello 2", rows.getJSONObject(1).getString("content"));
    }

    @Test
    public void batchAddToAQueueWithoutSizeAnswersAnError() throws Exception {
        main = StartedMain.launch();
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":2}]");

        JSONArray more = new JSONArray().put(new JSONObject().put("name", "unsized").put("content", "hello").put("filepaths", "[]"));
        AtomicReference<JSONObject> added = new AtomicReference<>();
        // A queue name that queueInit never declared has no size, so the batch is refused with ret
        // 0.
        SDKDBManage.getInstance().addMore(more, "unsized", (code, json) -> added.set(json));
        assertEquals(0, added.get().getInt("ret"));
    }

    @Test
    public void batchAddAnswersACallbackThatThrowsOnce() throws Exception {
        main = StartedMain.launch();
        sdk.queueInit(main.get(), "[{\"name\":\"chat\",\"size\":2}]");

        JSONArray more = new JSONArray().put(new JSONObject().put("name", "chat").put("content", "hello").put("filepaths", "[]"));
        List<Integer> answers = new ArrayList<>();
        // The callback throws after recording its code. The list ends up holding only code 1,
        // which shows addMore did not call it a second time.
        SDKDBManage.getInstance().addMore(more, "chat", (code, json) -> {
            answers.add(code);
            throw new IllegalStateException("the host's callback fails");
        });
        assertEquals(List.of(1), answers);
    }

    private JSONObject push(String queue, String content, String files) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        sdk.queuePush(queue, content, files, (code, json) -> result.set(json));
        return result.get();
    }

    private JSONObject list(String queue, String offset, int pageSize) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        sdk.queueList(queue, offset, pageSize, (code, json) -> result.set(json));
        return result.get();
    }

    private JSONObject update(String queue, int id, String content, String files) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        sdk.queueUpdate(queue, id, content, files, (code, json) -> result.set(json));
        return result.get();
    }

    private File file(String name) throws Exception {
        // The file is created in the app's files dir so the test can check that it is deleted when
        // its row is evicted; if the file already exists, createNewFile returns false and the test
        // fails.
        File file = new File(main.get().getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }
}
