package it.getspl.model.communication.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Connection helper for services which are able send at least one request and  one response message.
 * <b>Note: </b>Messages sent before {@link ServiceConnectionHelper#connect()} has been called or concluded are
 * queued and sent once the service is connected.
 *
 */
public class ServiceConnectionHelper {
    /**
     * The handler binds to the Looper of the thread that creates this helper, so replies arrive on
     * that thread, and that thread needs a Looper.
     */
    private Messenger mResponseMessenger = new Messenger(new ResponseHandler());
    private Messenger mRequestMessenger;
    private Queue<Message> mMessageQueue = new LinkedList<Message>();
    private Intent mConnectionIntent;
    private Context mContext;
    private SplitServiceResponseListener mServiceListener;
    private boolean mBound;

    /**
     * Creates an instance of ServiceConnectionHelper that uses the given context to bind the specific service.
     *
     * @param c the context used to bind the service.
     */
    public ServiceConnectionHelper(Context c)
    {
        mContext = c;
        mConnectionIntent = new Intent(mContext, CommunicationService.class);
    }

    private ServiceConnection sConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRequestMessenger = new Messenger(service);
            mBound = true;
            // Messages queued before binding finished are sent in the order they were offered.
            flushMessageQueue();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mRequestMessenger = null;
            // With mBound false, later messages go back into the queue until the service connects
            // again.
            mBound = false;
        }
    };


    private class ResponseHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No null check here, so a listener must be set before any reply arrives.
            mServiceListener.onServiceResponse(msg);
        }
    }

    private void flushMessageQueue()
    {
        try {
            Message m;
            // On a RemoteException the loop stops. The message that failed has already been
            // removed, and the rest stay queued for the next connection.
            while((m = mMessageQueue.poll()) != null)
                mRequestMessenger.send(m);
        } catch (RemoteException ex) {
            if (mServiceListener != null)
                mServiceListener.onError(ex);
        }
    }

    /**
     * Connects to the service specified in the constructor.
     */
    public void connect()
    {
        mContext.bindService(mConnectionIntent, sConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Disconnects from the connected service.
     */
    public void disconnect()
    {
        mContext.unbindService(sConn);
    }

    /**
     * Sets a listener that is notified for all the service messages and all the possible errors. This method
     * must be called before {@link ServiceConnectionHelper#connect()} in order
     * to avoid failures during the connection process.
     *
     * @param listener the service listener.
     */
    public void setServiceListener(SplitServiceResponseListener listener)
    {
        mServiceListener = listener;
    }


    /**
     * Sends a message to the connected service.
     *
     * @param message the message to send.
     */
    public void sendMessage(Message message)
    {
        offerMessage(message);
    }

    private void offerMessage(Message m)
    {
        // Set on every message so the service can answer through the response handler.
        m.replyTo = mResponseMessenger;
        try {
            if (mBound)
                mRequestMessenger.send(m);
            else
                mMessageQueue.offer(m);
        } catch (RemoteException ex) {
            if (mServiceListener != null)
                mServiceListener.onError(ex);
        }
    }

}
