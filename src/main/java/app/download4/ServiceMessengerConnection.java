/*
 * Handles the Android callbacks for the download service binding. On connect, it gives the client
 * a Messenger to the service and registers the client's reply messenger with it. On disconnect, it
 * clears that messenger, so stopDownload sends nothing and startDownload goes back to retrying.
 */
package app.download4;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import logging.Logger;

public final class ServiceMessengerConnection implements ServiceConnection {
    public final ServiceClient client;

    public ServiceMessengerConnection(ServiceClient serviceClient) {
        this.client = serviceClient;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Messenger messenger = new Messenger(iBinder);
        ServiceClient serviceClient = this.client;
        serviceClient.serviceMessenger = messenger;
        try {
            // Message what 1 hands the service the client's reply messenger in replyTo;
            // ReplyHandler receives whatever arrives on that messenger.
            Message message = Message.obtain(null, 1);
            message.replyTo = serviceClient.replyMessenger;
            serviceClient.serviceMessenger.send(message);
        } catch (RemoteException e) {
            Logger.report(e);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        this.client.serviceMessenger = null;
    }
}
