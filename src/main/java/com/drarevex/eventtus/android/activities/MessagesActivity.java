/*
 * Runs a one-to-one chat screen: it works out which thread to show, loads that thread's history
 * through HTTP loaders, then exchanges live messages over a socket.io connection. onCreate takes
 * one of three starts: a thread object passed in, a thread id to fetch, or a partner whose threads
 * are listed and, on a 204, created. Each successful start ends in loadHistory, which fills the
 * shared messages list, installs upward paging and connects the socket for a visible partner. On
 * connect the screen emits subscribe, and the subscribed reply flushes pendingMessages through
 * sendMessage; "new message" events are appended with addMessage, and "message ack" events find a
 * message by its ackGuid and cancel its 15-second timer. onPause disconnects and detaches the four
 * listeners unless the template picker is open, and onResume reattaches them, reloads history and
 * reconnects.
 */
package com.drarevex.eventtus.android.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.MessageAdapter;
import com.drarevex.eventtus.android.adapters.MessageRetryListener;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.CreateThreadRequest;
import com.drarevex.eventtus.android.loaders.MessageThreadsLoader;
import com.drarevex.eventtus.android.loaders.MessagesLoader;
import com.drarevex.eventtus.android.loaders.MessagesThreadLoader;
import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.models.Refresher;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.ServerSetting;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageRetryListener so MessageAdapter can hand a message back through retryMessage;
 * the adapter gets this activity as its retryListener whenever addMessage or loadHistory creates
 * it.
 */
public class MessagesActivity extends KitkatStatusBarActivity implements
        MessageRetryListener {

    TextView emptyView;
    /**
     * The other participant. It starts as the intent's user extra and is replaced by the last
     * non-current member of whichever thread gets loaded. Sending, onStart and loadHistory read
     * its fields, so it has to be set by then.
     */
    User partner;
    User currentUser;
    /**
     * Threads returned by MessageThreadsLoader for the partner; only the first entry is used.
     */
    ArrayList<EventCollection> threadList;
    RelativeLayout rootLayout;
    /**
     * eventId prefers SessionStore.getEventId over values from the thread or intent. Both fields
     * go to MessageAdapter, and eventId also goes into the subscribe payload and every analytics
     * event.
     */
    String eventId, eventName;
    /**
     * loaderProgressBar sits in the list header and shows while an older page loads;
     * messagesProgressBar covers thread lookup and the first history load.
     */
    ProgressBar loaderProgressBar, messagesProgressBar;

    ListView messageList;
    MessageAdapter adapter;
    /**
     * threadId names the conversation for MessagesLoader, the adapter and the subscribe payload;
     * token is sent inside every socket payload.
     */
    String token, threadId;
    EditText messageInput;
    TextView addTemplateButton;
    ImageView sendButton;
    LinearLayout actionsLayout;
    View loaderView;
    /**
     * True while an older-page request is in flight, so the scroll listener does not start a
     * second one.
     */
    boolean loadingOlder;
    /**
     * Set by onPause when it detaches the socket listeners; onResume reads it to know they must be
     * added back, and to decide on reconnecting.
     */
    boolean listenersRemoved;
    /**
     * Request code for the template picker, matched in onActivityResult.
     */
    int templateRequestCode = 2;

    /**
     * Backing list shared by reference with MessageAdapter and ordered oldest first, so appends
     * and prepends here followed by notifyDataSetChanged update the rows. loadHistory may swap in
     * the loader's own list when no adapter exists yet.
     */
    ArrayList<Refresher> messages = new ArrayList<Refresher>();
    /**
     * Messages composed while socket.connected() was false. subscribedListener flushes them.
     */
    ArrayList<Refresher> pendingMessages = new ArrayList<Refresher>();
    /**
     * hasMoreHistory turns false once a history request returns 204, which ends upward paging.
     * disconnectOnPause is cleared while the template picker is open so that onPause leaves the
     * socket connected.
     */
    boolean hasMoreHistory = true, disconnectOnPause = true;
    /**
     * Created in the instance initializer but not connected there; connect is called from
     * loadHistory and onResume.
     */
    Socket socket;
	{
		try {
			// Retries reconnecting with no practical limit on attempts, waiting 3000 ms before a
			// retry and letting the delay grow to at most 5000 ms.
			IO.Options op = new IO.Options();
	        op.reconnectionAttempts = Integer.MAX_VALUE;
	        op.reconnectionDelay = 3000L;
	        op.reconnectionDelayMax = 5000L;
			// ServerSetting.url builds the address; the socket exists from construction but stays
			// unconnected until loadHistory or onResume calls connect.
			socket = IO.socket(ServerSetting.url("https://messaging.services.example/api/v2/"), op);
		} catch (URISyntaxException e) {
			
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through the same discard check as the back key.
        switch (item.getItemId()) {

            case android.R.id.home:
                confirmDiscard();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messaging_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // May be null when the activity is started with only a thread or a thread id; the loaders
        // below set it later.
        partner = (User) getIntent().getSerializableExtra(
                getString(R.string.user));
        token = SessionStore.getUserToken(this);
        currentUser = ((EventtusApplication) getApplication())
                .loadCurrentUser();
        threadId = getIntent().getStringExtra(getString(R.string.thread_id));
        // A full thread passed in lets onCreate skip the network lookups below.
        EventCollection thread = (EventCollection) getIntent()
                .getSerializableExtra("thread");
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Header row of the list, holding the spinner shown while older messages page in. Because
        // it is position 0, every message row sits one position past its index in messages.
        loaderView = vi.inflate(R.layout.loader, null);
        loaderProgressBar = (ProgressBar) loaderView
                .findViewById(R.id.progressbar);
        // From KitKat on, a LightingColorFilter that multiplies the colour channels to zero and
        // adds main_color tints the spinner; earlier versions multiply main_color into the
        // drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loaderProgressBar
                    .getIndeterminateDrawable()
                    .setColorFilter(
                            new LightingColorFilter(0xFF000000, getResources()
                                    .getColor(R.color.main_color)));
        } else {
            loaderProgressBar
                    .getIndeterminateDrawable()
                    .setColorFilter(
                            getResources().getColor(R.color.main_color),
                            PorterDuff.Mode.MULTIPLY);
        }

        rootLayout = (RelativeLayout) findViewById(R.id.parent);
        messagesProgressBar = (ProgressBar) findViewById(R.id.messages_progressbar);

        // Same tinting for the full-screen history spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            messagesProgressBar.getIndeterminateDrawable().setColorFilter(
                    new LightingColorFilter(0xFF000000, getResources()
                            .getColor(R.color.main_color)));
        } else {
            messagesProgressBar.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.main_color),
                    PorterDuff.Mode.MULTIPLY);
        }
        messageList = (ListView) findViewById(R.id.messages_list);
        // Added before any adapter is set, because older ListView versions do not accept a header
        // after setAdapter.
        messageList.addHeaderView(loaderView);

        messageInput = (EditText) findViewById(R.id.message_edittext);
        emptyView = (TextView) findViewById(R.id.message_empty);
        sendButton = (ImageView) findViewById(R.id.send_message);
        actionsLayout = (LinearLayout) findViewById(R.id.actions);
        addTemplateButton = (TextView) findViewById(R.id.add_template);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh UUID serves both as the message id and as the ackGuid the server echoes
                // back, which is how ackListener finds this message again.
                String id = UUID.randomUUID().toString();
                String text = messageInput.getText().toString().trim();
                JSONObject object = new JSONObject();
                String timestamp = "";
                // Trimmed text decides the send. Whitespace-only input sends nothing and adds no
                // row, but the field is still cleared below.
                if (!AppUtils.isBlank(text)) {
                    try {
                        object.put("text", text);
                        object.put("senderId", currentUser.id);
                        object.put("token", token);
                        object.put("ackGuid", id);

                        // The timestamp is formatted in UTC with milliseconds, so the payload does
                        // not depend on the device's zone.
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        DateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted
                        // "Z" to
                        // indicate
                        // UTC,
                        // no
                        // timezone
                        // offset
                        df.setTimeZone(tz);
                        timestamp = df.format(new Date());

                        object.put("timestamp", timestamp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    object.toString();
                    // Built as type 1, the slot that incoming messages fill from the payload's
                    // type field. It carries the same text and timestamp as the emitted payload
                    // and the current user as sender.
                    final Refresher message = new Refresher(text, 1, timestamp,
                            currentUser.id);
                    message.id = id;
                    // Marks the message as failed if no ack arrives within 15 seconds
                    Handler h = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            message.running = true;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    };
                    // Fires 15000 ms after the send. If an ack arrives first, ackListener removes
                    // the runnable; otherwise running becomes true and the list redraws.
                    h.postDelayed(r, 15000);

                    // Stored on the message so that sendMessage and ackListener can cancel this
                    // exact runnable.
                    message.handler = h;
                    message.task = r;
                    // When socket.connected() is false the message is queued, and subscribedListener sends
                    // the queue later. Either way addMessage below displays it at once.
                    if (!socket.connected()) {
                    	pendingMessages.add(message);
                    } else {
                        socket.emit(
                                "new message", object);
                    }

                    // Analytics for the send. partner.id and partner.subtitle are read, so partner
                    // must be non-null by now.
                    Map<String, String> eventParams = new HashMap<String, String>();
                    if (AppUtils.isNotBlank(eventId)) {
                        eventParams.put("Event_Id", eventId);
                    }
                    eventParams.put("User_Id", partner.id);
                    eventParams.put("User_Name", partner.subtitle);
                    eventParams.put("sender_id", currentUser.id);
                    FlurryAgent.logEvent(getString(R.string.event_new_msg),
                            eventParams);
                    // The row appears straight away whether the payload was emitted or queued.
                    addMessage(message);
                }

                messageInput.setText("");
            }
        });

        addTemplateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the socket and its listeners in place while the template picker covers
                // this screen; onActivityResult turns the flag back on.
                disconnectOnPause = false;
                Intent intent = new Intent();
                // The target is named by the package name plus the activities path and the class's
                // simple name.
                intent.setComponent(new ComponentName(getPackageName(),
                        getPackageName() + ".activities."
                                + MessagesTemplateActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_name), eventName);
                startActivityForResult(intent, templateRequestCode);
            }
        });

        // Starts with the list visible and the empty-state text hidden.
        setLoading(false);
        // Three starts: a thread object in the intent, a thread id to fetch, or only a partner and
        // event to look up or create a thread for.
        if (thread != null) {
            threadId = thread.title;

            // The session's event id, when set, wins over the one stored in the thread's name
            // field.
            if (AppUtils.isNotBlank(SessionStore.getEventId(this))) {
                eventId = SessionStore.getEventId(this);
            } else {
                eventId = thread.name;
            }

            eventName = thread.description;
            // Picks the member whose id differs from the current user; if several members qualify,
            // the last one wins.
            for (int i = 0; i < thread.members.size(); i++) {
                User user = thread.members.get(i);
                if (user != null && !user.id.equals(currentUser.id)) {
                    partner = user;
                }
            }

            // No fetch is needed, so history loads at once.
            loadHistory();
        } else if (AppUtils.isNotBlank(threadId)) {
            messagesProgressBar.setVisibility(View.VISIBLE);
            // Fetches the thread for threadId; only a successful 200 response carrying a thread
            // goes on to loadHistory.
            final MessagesThreadLoader threadLoader = new MessagesThreadLoader(
                    this, threadId);
            threadLoader.setListener(new BooleanCallback() {

                @Override
                public void onResult(boolean successful) {
                    if (successful) {
                        // Any other status, or a failed request, leaves the spinner showing and
                        // the title as it was.
                        if (threadLoader.getStatusCode() == 200) {
                            EventCollection thread = threadLoader.thread;
                            // Event fields are filled from the thread only when nothing has set
                            // eventId yet.
                            if (thread != null && AppUtils.isBlank(eventId)) {
                                if (AppUtils.isNotBlank(SessionStore
                                        .getEventId(MessagesActivity.this))) {
                                    eventId = SessionStore
                                            .getEventId(MessagesActivity.this);
                                } else {
                                    eventId = thread.name;
                                }
                                eventName = thread.description;

                            }
                            if (thread != null) {

                                for (int i = 0; i < thread.members.size(); i++) {

                                    User user = thread.members.get(i);
                                    if (user != null
                                            && !user.id.equals(currentUser.id)) {
                                        partner = user;

                                        // When the partner is not visible, the input and actions
                                        // row is hidden and a toast names the partner. The socket
                                        // then stays unconnected, because loadHistory connects
                                        // only for a visible partner.
                                        if (!partner.isVisible) {
                                            actionsLayout
                                                    .setVisibility(View.GONE);
                                            Toast.makeText(
                                                    MessagesActivity.this,
                                                    getString(R.string.cannt_msg)
                                                            + " "
                                                            + partner.name,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        getSupportActionBar().setTitle(
                                                partner.name);

                                    }
                                }

                                loadHistory();
                            } else {
                                // A 200 response with no parsed thread shows the raw response
                                // body.
                                Toast.makeText(MessagesActivity.this,
                                        threadLoader.getResponseBody(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            threadLoader.loadThread();

        } else {
            // Partner-only start: the event id comes from the session, or else from the intent,
            // and then the partner's threads are listed.
            if (AppUtils.isNotBlank(SessionStore.getEventId(this))) {
                eventId = SessionStore.getEventId(this);
            } else {

                eventId = getIntent().getStringExtra(
                        getString(R.string.event_id));
            }
            eventName = getIntent().getStringExtra(
                    getString(R.string.event_name));

            
            messagesProgressBar.setVisibility(View.VISIBLE);
            if (partner != null) {

            	final MessageThreadsLoader messageThreadsLoader = new MessageThreadsLoader(
                        MessagesActivity.this, partner.id);
                messageThreadsLoader.setListener(new BooleanCallback() {

                    @Override
                    public void onResult(boolean successful) {
                        if (successful) {
                            if (messageThreadsLoader.getStatusCode() == 200) {
                                // The first thread returned is taken as the conversation with this
                                // partner.
                                threadList = messageThreadsLoader.messageThreads;
                                threadId = threadList.get(0).title;

                                // Event fields come from the first thread only when neither the
                                // session nor the intent gave an event id.
                                if (AppUtils.isBlank(eventId)) {
                                    if (AppUtils.isNotBlank(SessionStore
                                            .getEventId(MessagesActivity.this))) {
                                        eventId = SessionStore
                                                .getEventId(MessagesActivity.this);

                                    } else {
                                        eventId = threadList.get(0).name;
                                    }

                                    eventName = threadList.get(0).description;
                                }
                                for (int i = 0; i < threadList.get(0).members
                                        .size(); i++) {

                                    User user = threadList.get(0).members
                                            .get(i);
                                    if (user != null
                                            && !user.id.equals(currentUser.id)) {
                                        partner = user;

                                        getSupportActionBar().setTitle(
                                                partner.name);
                                        if (!partner.isVisible) {
                                            actionsLayout
                                                    .setVisibility(View.GONE);
                                            Toast.makeText(
                                                    MessagesActivity.this,
                                                    getString(R.string.cannt_msg)
                                                            + partner.name,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }

                                loadHistory();
                            } else if (messageThreadsLoader.getStatusCode() == 204) {
                                // No thread with this user yet, so create one
                                messagesProgressBar.setVisibility(View.VISIBLE);
                                if (partner != null) {

                                    // The created thread supplies threadId and the partner record.
                                    // Event fields keep whatever the session or intent gave.
                                    final CreateThreadRequest createThreadRequest = new CreateThreadRequest(
                                            MessagesActivity.this, partner.id);
                                    createThreadRequest
                                            .setListener(new BooleanCallback() {

                                                @Override
                                                public void onResult(
                                                        boolean successful) {
                                                    if (successful) {
                                                        // A failed request or a null thread leaves the
                                                        // screen with its spinner showing and no history.
                                                        EventCollection thread = createThreadRequest.thread;
                                                        if (thread != null) {
                                                            threadId = thread.title;
                                                            for (int i = 0; i < thread.members
                                                                    .size(); i++) {
                                                                User user = thread.members
                                                                        .get(i);
                                                                if (user != null
                                                                        && !user.id
                                                                        .equals(currentUser.id)) {
                                                                    partner = user;
                                                                    getSupportActionBar()
                                                                            .setTitle(
                                                                                    partner.name);
                                                                    if (!partner.isVisible) {
                                                                        actionsLayout.setVisibility(View.GONE);
                                                                        Toast.makeText(
                                                                                MessagesActivity.this,
                                                                                getString(R.string.cannt_msg)
                                                                                        + " "
                                                                                        + partner.name,
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                    }
                                                                }
                                                            }

                                                            loadHistory();
                                                        }
                                                    }

                                                }
                                            });
                                 
                                    createThreadRequest.createThread2();
                                }
                            }
                        }
                    }
                });
                // Starts the lookup; results arrive through the listener above.
                messageThreadsLoader.fetchThreads();

            }
        }

        // The title and visibility check use whichever partner is known right now; the
        // asynchronous branches repeat both when their thread arrives.
        if (partner != null) {
            getSupportActionBar().setTitle(partner.name);
            if (!partner.isVisible) {
                actionsLayout.setVisibility(View.GONE);
                Toast.makeText(this,
                        getString(R.string.cannt_msg) + " " + partner.name,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getSupportActionBar().setTitle("");
        }

        // Listeners are registered once here. onPause detaches them and onResume reattaches them
        // only after that, so each event keeps a single handler.
        socket.on("connect", connectListener);     
        socket.on("subscribed", subscribedListener);
        socket.on("new message", newMessageListener);    
        socket.on("message ack", ackListener);
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An existing adapter means the screen is coming back. Dropping it makes loadHistory
        // replace messages with the server's list instead of prepending a second copy onto the old
        // rows.
        if (adapter != null) {
            adapter = null;
            loadHistory();
        }

        // Listeners removed in onPause are added back here. The socket reconnects while
        // socket.connected() is false and messages is non-empty or a paused thread is known.
        boolean reattach = listenersRemoved;
        if (listenersRemoved) {
            listenersRemoved = false;
            socket.on("connect", connectListener);
            socket.on("subscribed", subscribedListener);
            socket.on("new message", newMessageListener);
            socket.on("message ack", ackListener);
        }
        // Suppose onPause detached everything and threadId is known: reattach is true, so the
        // socket reconnects even before any message is loaded. On the first resume after onCreate,
        // it connects only if messages already holds rows.
        if (!socket.connected() && (messages.size() > 0
                || (reattach && AppUtils.isNotBlank(threadId)))) {
            socket.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logs the thread view. If partner is still null, reading partner.id throws and the catch
        // drops the event, so startup carries on.
        try {
            Map<String, String> eventParams = new HashMap<String, String>();
            if (AppUtils.isNotBlank(eventId)) {
                eventParams.put("Event_Id", eventId);
            }
            eventParams.put("User_ID", partner.id);
            eventParams.put("User_Name", partner.subtitle);
            FlurryAgent.logEvent(getString(R.string.event_msg_thread),
                    eventParams);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        // Skipped while the template picker is open. Otherwise the socket disconnects, all four
        // listeners come off, and listenersRemoved tells onResume to put them back.
        if (disconnectOnPause) {   
            socket.disconnect();

            socket.off("connect", connectListener);
            socket.off("subscribed", subscribedListener);
            socket.off("new message", newMessageListener);
            socket.off("message ack", ackListener);
            listenersRemoved = true;
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the template request turns disconnectOnPause back on, and a returned
        // template string replaces the current input text.
        if (requestCode == templateRequestCode) {
            disconnectOnPause = true;
            if (data != null) {
                String message = data.getStringExtra("template");
                if (message != null) {
                    messageInput.setText(message);
                }
            }
        }
    }

    /**
     * true hides the list and shows the empty-state text; false does the reverse.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            messageList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            messageList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to messages, then either creates the adapter around that same list, with this
     * activity wired as its retry listener, or notifies the existing adapter. Both paths then
     * scroll to the newest row.
     */
    final void addMessage(Refresher message) {
        setLoading(false);
        messages.add(message);
        if (adapter == null) {
            // The adapter takes eventId, eventName, partner and threadId as they stand now; of
            // these, loadHistory later refreshes only adapter.user.
            adapter = new MessageAdapter(this, messages, eventId, eventName,
                    partner, threadId);
            messageList.setAdapter(adapter);
            adapter.retryListener = this;
            scrollToBottom();
        } else {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /**
     * The header occupies position 0, so messages.size() is the last message row. With 3 messages,
     * rows sit at 1 to 3 and the scroll targets 3.
     */
    final void scrollToBottom() {
        messageList.smoothScrollToPosition(messages.size());
    }

    /**
     * Fetches history for threadId. On the latest-history path it also installs the scroll
     * listener that pages older messages, and it connects the socket for a visible partner.
     * threadId and partner must be set before calling.
     */
    final void loadHistory() {

        messagesProgressBar.setVisibility(View.VISIBLE);
        final MessagesLoader messagesLoader = new MessagesLoader(this, threadId);
        messagesLoader.setListener(new BooleanCallback() {

            @Override
            public void onResult(boolean successful) {
                // A loader with beforeId set is treated as an older page; otherwise the result is
                // the latest history.
                if (AppUtils.isNotBlank(messagesLoader.beforeId)) {
                    loadingOlder = false;
                    if (successful) {

                        if (messagesLoader.getStatusCode() == 200) {
                            if (messagesLoader.messages != null) {
                            	// Older messages go to the front, which keeps the list oldest
                            	// first.
                            	messages.addAll(0, messagesLoader.messages);
                            	// Keep the visible row in place after prepending older messages
                            	int position = messageList
                                        .getFirstVisiblePosition();
                                // offset is the first visible row's distance below the list's top
                                // padding, or 0 when no child is laid out yet.
                                View v = messageList.getChildAt(0);
                                int offset = (v == null) ? 0 : v.getTop()
                                        - messageList.getPaddingTop();
                                adapter.notifyDataSetChanged();
                                // The row that was at position p is now at p plus the page's
                                // size, and reusing its top offset keeps it still on screen.
                                messageList.setSelectionFromTop(position + messagesLoader.messages.size(),
                                        offset);
                            }
                        } else if (messagesLoader.getStatusCode() == 204) {
                            // 204 means nothing older exists, so upward paging stops.
                            hasMoreHistory = false;
                        }
                    }
                    // The header spinner is hidden for every outcome on this path.
                    loaderProgressBar.setVisibility(View.GONE);
                } else {
                    if (messagesLoader.getStatusCode() == 200) {
                        if (messagesLoader.messages != null) {
                            // With no adapter yet, the loader's list becomes messages itself.
                            // Otherwise the page is prepended to rows already shown, such as ones
                            // added by sends or incoming events before history arrived.
                            if (adapter == null) {
                            	messages = messagesLoader.messages;
                                adapter = new MessageAdapter(
                                        MessagesActivity.this, messages,
                                        eventId, eventName, partner, threadId);
                                messageList.setAdapter(adapter);
                                adapter.retryListener = MessagesActivity.this;
                            } else {
                            	messages.addAll(0, messagesLoader.messages);
                                // The adapter may have been built before partner was resolved, so
                                // it is handed the current partner.
                                adapter.user = partner;
                                adapter.notifyDataSetChanged();
                            }
                            // Posted so that scrolling and listener setup run after the list has
                            // laid out the new rows.
                            messageList.post(new Runnable() {

                                @Override
                                public void run() {
                                    scrollToBottom();
                                    // Installed after each successful latest-history load,
                                    // replacing any earlier listener.
                                    messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

                                        private int lastFirstVisibleItem;

                                        @Override
                                        public void onScrollStateChanged(
                                                AbsListView view,
                                                int scrollState) {

                                        }

                                        @Override
                                        public void onScroll(
                                                AbsListView view,
                                                int firstVisibleItem,
                                                int visibleItemCount,
                                                int totalItemCount) {
                                            // Load older messages when scrolling up to the top
                                            if (lastFirstVisibleItem > firstVisibleItem) {
                                                // Scrolling up shows as a drop in the first visible
                                                // position, for example from 2 to 0. Position 0 is
                                                // the header, so reaching it means the top of the
                                                // list is on screen.
                                                if (firstVisibleItem == 0) {
                                                    // loadingOlder blocks overlapping requests, and
                                                    // hasMoreHistory stops paging after a 204.
                                                    if (!loadingOlder
                                                            && hasMoreHistory) {
                                                        loaderProgressBar
                                                                .setVisibility(View.VISIBLE);
                                                        loadingOlder = true;
                                                        if (messages != null
                                                                && messages
                                                                .size() > 0) {
                                                            // The oldest shown message's startDate is passed as
                                                            // the cursor for the page before it.
                                                            final MessagesLoader olderLoader = new MessagesLoader(
                                                                    MessagesActivity.this,
                                                                    threadId,
                                                                    messages.get(
                                                                            0).startDate);
                                                            olderLoader
                                                                    .setListener(new BooleanCallback() {

                                                                        @Override
                                                                        public void onResult(
                                                                                boolean successful) {

                                                                            // Cleared first, so another page can be requested
                                                                            // whatever this response turns out to be.
                                                                            loadingOlder = false;
                                                                            if (successful) {
                                                                                if (olderLoader
                                                                                        .getStatusCode() == 200) {
                                                                                    if (olderLoader.messages != null) {
                                                                                    	messages.addAll(
                                                                                                0,
                                                                                                olderLoader.messages);
                                                                                        // A page of exactly one message is compared with the
                                                                                        // message now at index 1, the former oldest. A
                                                                                        // different venue keeps the scroll position; an
                                                                                        // equal venue turns hasMoreHistory off.
                                                                                        if (olderLoader.messages
                                                                                                .size() == 1) {
                                                                                            if (!olderLoader.messages
                                                                                                    .get(0).venue
                                                                                                    .equals(messages.get(1).venue)) {
                                                                                                int position = messageList
                                                                                                        .getFirstVisiblePosition();
                                                                                                View v = messageList
                                                                                                        .getChildAt(0);
                                                                                                int offset = (v == null) ? 0
                                                                                                        : v.getTop()
                                                                                                        - messageList
                                                                                                        .getPaddingTop();
                                                                                                messageList
                                                                                                        .setSelectionFromTop(
                                                                                                                position + olderLoader.messages.size(),
                                                                                                                offset);
                                                                                            } else {
                                                                                                hasMoreHistory = false;
                                                                                            }
                                                                                            adapter.notifyDataSetChanged();
                                                                                        } else {
                                                                                            // For larger pages the visible row is held in place
                                                                                            // as on the first-page path. With first visible
                                                                                            // position 3 and a 20-message page, the selection
                                                                                            // moves to 23 at the same offset.
                                                                                            int position = messageList
                                                                                                    .getFirstVisiblePosition();
                                                                                            View v = messageList
                                                                                                    .getChildAt(0);
                                                                                            int offset = (v != null) ? v
                                                                                                    .getTop()
                                                                                                    - messageList
                                                                                                    .getPaddingTop()
                                                                                                    : 0;
                                                                                            adapter.notifyDataSetChanged();
                                                                                            messageList
                                                                                                    .setSelectionFromTop(
                                                                                                            position + olderLoader.messages.size(),
                                                                                                            offset);
                                                                                        }
                                                                                    }
                                                                                } else if (olderLoader
                                                                                        .getStatusCode() == 204) {
                                                                                    // 204 means the server has nothing older, so paging
                                                                                    // stops.
                                                                                    hasMoreHistory = false;
                                                                                }
                                                                            }
                                                                            loaderProgressBar
                                                                                    .setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                            olderLoader
                                                                    .loadMessages();
                                                        }
                                                    }
                                                }
                                            }
                                            lastFirstVisibleItem = firstVisibleItem;
                                        }
                                    });
                                }
                            });
                        }
                    } else if (messagesLoader.getStatusCode() == 204) {
                        // With no history and nothing shown, the empty-state text replaces the
                        // list.
                        if (messages.size() == 0) {
                            setLoading(true);
                        }
                    }
                    // socket.connect() is called here only for a visible partner and only while socket.connected()
                    // is false.
                    if (partner.isVisible) {
                        // connect is skipped when the socket is already connected, so the handlers
                        // are not triggered twice.
                        if (!socket.connected()) {
                            socket.connect();
                        }
                    }
                    
                    // Hides the history spinner for every response on this path, including
                    // failures.
                    messagesProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // Starts the request; the callback above runs when it completes.
        messagesLoader.loadMessages();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the discard check instead of closing directly.
        confirmDiscard();
    }

    private void confirmDiscard() {
        // Only a non-blank draft triggers the prompt; otherwise the default back action runs and
        // closes the screen.
        if (AppUtils.isNotBlank(messageInput.getEditableText().toString())) {
            AlertDialog.Builder builder = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(this, 3);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            // The positive button, labelled cancel, just closes the dialog and keeps the draft;
            // the negative button, labelled discard, finishes the activity.
            builder.setMessage(getString(R.string.message_discard_msg))
                    .setPositiveButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton(getString(R.string.discard),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    finish();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * socket.io delivers events off the UI thread, so each listener moves to runOnUiThread before
     * touching fields, views or pendingMessages.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Runs on the UI thread, where these fields and views are written. subscribe
                    // is emitted only while socket.connected() is true.
                    if (socket.connected()) {
                        // subscribe carries threadId, the current user id, eventId and token.
                        // These are read when the connect event fires, so threadId must be
                        // resolved before connect is called.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("threadId", threadId);
                            object.put("userId", currentUser.id);
                            object.put("eventId", eventId);
                            object.put("token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        object.toString();
                        socket.emit("subscribe", object);
                    }
                }
            });

        }
    };

    /**
     * Fires after the server accepts subscribe; this is the only place where queued messages get
     * sent.
     */
    private Emitter.Listener subscribedListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ArrayList<Refresher> queued = new ArrayList<Refresher>(pendingMessages);
                    // Cleared before the loop so sendMessage can queue again while disconnected.
                    pendingMessages.clear();
                    // Each queued message goes through sendMessage, which emits it now or queues
                    // it again if the socket has dropped.
                    for (int i = 0; i < queued.size(); i++) {
                        sendMessage(queued.get(i));
                    }
                }
            });

        }
    };

    /**
     * Re-sends a message that is already in the list. It cancels the pending timeout and builds a
     * payload with the message's title as text, its id as ackGuid and a fresh timestamp. It then
     * starts a new 15-second timeout and emits or queues the payload, without adding a row.
     * message.handler must already be set, as it is for messages made by the send button.
     */
    public void sendMessage(Refresher message) {
        message.handler.removeCallbacks(message.task);
        JSONObject object = new JSONObject();
        try {
            object.put("text", message.title);
            object.put("senderId", currentUser.id);
            object.put("token", token);
            object.put("ackGuid", message.id);

            TimeZone tz = TimeZone.getTimeZone("UTC");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted
            // "Z" to
            // indicate
            // UTC,
            // no
            // timezone
            // offset
            df.setTimeZone(tz);
            object.put("timestamp", df.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        object.toString();
        // A new timer replaces the cancelled one, so the 15 seconds count from this attempt.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                message.running = true;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        h.postDelayed(r, 15000);

        message.handler = h;
        message.task = r;

        if (!socket.connected()) {
            pendingMessages.add(message);
        } else {
            socket.emit("new message", object);
        }
        // Each re-send is logged as a new-message analytics event.
        Map<String, String> eventParams = new HashMap<String, String>();
        if (AppUtils.isNotBlank(eventId)) {
            eventParams.put("Event_Id", eventId);
        }
        eventParams.put("User_Id", partner.id);
        eventParams.put("User_Name", partner.subtitle);
        eventParams.put("sender_id", currentUser.id);
        FlurryAgent.logEvent(getString(R.string.event_new_msg), eventParams);
    }

    @Override
    public final void retryMessage(Refresher message) {

        // Retries from the adapter take the same path as flushing the queue.
        sendMessage(message);
    }

    /**
     * Builds a Refresher from each incoming payload and appends it. A payload without an integer
     * type makes getInt throw, and that message is dropped.
     */
    private Emitter.Listener newMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The first event argument is cast to JSONObject; the timestamp and sender
                    // come from the payload, not from the device.
                    JSONObject object = (JSONObject) objects[0];
                    object.toString();
                    String eventIdStr = "";
                    String eventNameStr = "";
                    String text, timestamp, senderId;
                    int type;
                    try {
                        text = object.optString("text");
                        timestamp = object.optString("timestamp");
                        senderId = object.optString("senderId");
                        type = object.getInt("type");
                        // Type 2 payloads carry data.event. Its id is stored in message.name and
                        // its name in message.venue; for other types both stay empty.
                        if (type == 2) {
                            JSONObject data = new JSONObject();
                            data = object.optJSONObject("data");
                            JSONObject event = new JSONObject();
                            event = data.optJSONObject("event");
                            eventNameStr = event.optString("name");
                            eventIdStr = event.optString("id");
                        }
                        Refresher message = new Refresher(text, type, timestamp, senderId);
                        message.name = eventIdStr;
                        message.venue = eventNameStr;
                        addMessage(message);

                    } catch (JSONException e) {
                    }

                }
            });

        }
    };

    /**
     * Finds every message whose id equals the ackGuid, ignoring case, cancels its timeout, and
     * sets running to false and isSelected to true.
     */
    private Emitter.Listener ackListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JSONObject object = (JSONObject) objects[0];
                    object.toString();

                    try {
                        String ackGuid = object.getString("ackGuid");
                       
                        for (int i = 0; i < messages.size(); i++) {
                            Refresher m = messages.get(i);
                            if (ackGuid.equalsIgnoreCase(m.id)) {
                                // Clearing the id stops a repeated ack from matching this message
                                // again.
                                m.id = "";
                                // The timeout cleanup and redraw run only for messages that carry
                                // a handler; others just have their id cleared.
                                if (m.handler != null) {
                                    m.handler.removeCallbacks(m.task);
                                    m.running = false;
                                    m.isSelected = true;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }

                }
            });

        }
    };

}
