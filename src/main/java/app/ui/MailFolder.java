package app.ui;

import java.io.IOException;

import javax.mail.MessagingException;

public final class MailFolder extends BaseFolder
{

    // Protocol object for this Folder
    private volatile ImapProtocol protocolHandler;
    
    private MessagePart messageParts[];

    private volatile boolean opened;
    private volatile MailMessage pendingCallback;

    private boolean expunged; // has this Folder been expunged ?
    
    private MailStore parentStore;
    
    private String folderName;

    FolderConnection connection;


    /**
     * Check whether this folder is open.
     */
    private void checkOpen() throws IllegalStateException {
        if (!opened)
            throw new IllegalStateException("Folder is not Open");
    }


    /**
     * Get the protocol handler of this folder after checking that
     * the folder is open.
     */
    ImapProtocol getProtocolHandler() throws MessagingException {
        // Reads the volatile field once. When the folder is closed, this throws
        // IllegalStateException, not MessagingException.
        ImapProtocol p = protocolHandler;
        checkOpen();
        return p;
    }

    // the expunged flag only reflects the store's auto-expunge setting
    // while the superclass finalizer runs
    @Override
    public void finalize() throws Throwable {
        expunged = !parentStore.autoExpunge;
        super.finalize();
        expunged = false; // reset
    }

    @Override
    public boolean isOpen() {
        synchronized(this) {
            // Takes the same lock as close, so the open state is never read partway through a
            // close.
            return (opened == false)?false:true;
        }
    }


    @Override
    public void close(boolean expunge) throws MessagingException {
        synchronized (this) {
            // A second close throws IllegalStateException.
            checkOpen();
    
            try {
                // Expunges on the server only when requested, while the store is connected and the
                // folder is not already flagged as expunged.
                if (expunge && parentStore.connected && !expunged) {
                    protocolHandler.expunge();
                }

                for (int i = 0; i < messageParts.length; i++) 
                  if (messageParts[i] != null)                    
                    messageParts[i].release(true);
                
                if(expunged)
                  protocolHandler.closeExpunged();
                else 
                  protocolHandler.close();
            } catch (IOException ex) {
                throw new MessagingException("Error closing folder", ex);
            } finally {
                // This cleanup runs even if the protocol calls throw: it detaches the folder from
                // the store, marks it closed, notifies listeners and disposes the pending
                // callback.
                protocolHandler = null;
                parentStore.removeFolder(this);                
                messageParts = null;
                opened = false;
                notifyEvent(3);
    
                if(pendingCallback != null) {
                    pendingCallback.dispose();
                    pendingCallback = null;
                }
            }
        }
    }


    @Override
    public void notifyListeners(int type, FolderListener listener) {
        super.notifyListeners(type, listener);
    }
    
    MailMessage getPendingCallback()
    {
        return pendingCallback;
    }

    @Override
    public String getFolderName() {
        return folderName;
    }
}
