package com.cyvaren.kmc.klo.logistics;

import android.os.Handler;
import android.os.Looper;

import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.klo.logistics.data.FieldType;
import com.cyvaren.kmc.klo.logistics.data.Page;
import com.cyvaren.kmc.klo.logistics.data.UserProfile;
import com.cyvaren.kmc.klo.logistics.webservice.DeviceProfileResponse;
import com.cyvaren.kmc.klo.logistics.webservice.DeviceServiceResponse;
import com.cyvaren.kmc.klo.logistics.webservice.GetIndexFieldsResponse;
import com.cyvaren.kmc.klo.logistics.webservice.RetrieveScanSettingsResponse;
import com.cyvaren.kmc.klo.logistics.webservice.StartJobResponse;
import com.cyvaren.kmc.klo.logistics.webservice.UserLoginResponse;
import com.cyvaren.kmc.klo.logistics.webservice.UserLogoutResponse;
import com.cyvaren.kmc.klo.logistics.webservice.WebServiceCallResult;
import com.cyvaren.kmc.klo.logistics.webservice.WscDestination;
import com.cyvaren.kmc.klo.logistics.webservice.WscIndexField;
import com.cyvaren.kmc.klo.logistics.webservice.WscScanSetting;
import com.cyvaren.kmc.klo.logistics.webservice.calls.DeviceService;
import com.cyvaren.kmc.klo.logistics.webservice.calls.GetIndexFields;
import com.cyvaren.kmc.klo.logistics.webservice.calls.ProfileService;
import com.cyvaren.kmc.klo.logistics.webservice.calls.RetrieveScanSettings;
import com.cyvaren.kmc.klo.logistics.webservice.calls.SendImage;
import com.cyvaren.kmc.klo.logistics.webservice.calls.StartJob;
import com.cyvaren.kmc.klo.logistics.webservice.calls.UserLogin;
import com.cyvaren.kmc.klo.logistics.webservice.calls.UserLogout;
import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.async.ListenerCallbackThreadType;
import com.cyvaren.kmc.kut.utilities.async.TaskRunner;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.SdkLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import text.StringChecks;

/**
 * The FrontOfficeServer class acts as an interface between an application and a front-office
 * server. Methods in this class are used to register the device with a front-office server,
 * log in/log out, obtain document types and index-field definitions, and submit documents
 * (using the Document data class).
 * <p>
 * Please note that the FrontOfficeServer class is deprecated and has been replaced by the
 * CaptureServer class.
 * <p/>
 */
@Deprecated
public class FrontOfficeServer {
	private static final String TAG = FrontOfficeServer.class.getSimpleName();
	
	// Server
	private URL serverUrl = null;

	// Session state
	private SessionState sessionState = SessionState.SESSION_UNREGISTERED;
	private SessionState previousSessionState = SessionState.SESSION_UNREGISTERED;

	// Task listener collection and helper
	private List<KfsSessionStateEventListener> sessionStateListeners = new CopyOnWriteArrayList<KfsSessionStateEventListener>();
	private List<KfsDocTypeResultEventListener> docTypeResultListeners = new CopyOnWriteArrayList<KfsDocTypeResultEventListener>();
	
	// Task runner
	private TaskRunner taskRunner = null;
	private long currentTaskId = 0;
	private boolean busy = false;

	// User profile
	private UserProfile userProfile = null;
	private String correctCaseUserName = new String();

	// Destination and server profile information
	private Map<String, WscDestination> destinationsByName = new HashMap<String, WscDestination>();

	// Thread type on which the listeners are notified.
	private ListenerCallbackThreadType listenerThreadType = ListenerCallbackThreadType.UI_THREAD;
	
	// The operation lock
	private Semaphore operationLock = new Semaphore(1);

	// Result from a document-type preparation operation.
	private List<WscIndexField> indexFields = null;
	private String documentTypeName = "";

	// A document that is being submitted.
	private Document document = null;
	
	// Flag used to determine if the last login was successful
	private boolean loggedIn = false;

	// Image profile information
	private BasicSettingsProfile basicSettingsProfile = null;
	private ImagePerfectionProfile imagePerfectionProfile = null;

	// Scan settings information
	private Map<String,WscScanSetting> scanSettingsByName = new HashMap<String,WscScanSetting>();

	// Document Submission cancellation handling
	private boolean cancelRequested = false;
	
	// Certificate validator listener
	private CertificateValidatorListener certificateValidatorListener = null;
	
	// Timeout for server calls, in milliseconds
	private int timeout = 20000;

/**
 * Name of the scan setting that carries the image processing operations string.
 */
    private final static String operationsKey = "EVRSOperationsString";

	// Set when the server reports that the license requires an authenticated registration.
    private boolean licenseNeedsAuth = false;

    /**
     * 
     * Constructor.
     * 
     * <br>Note that the FrontOfficeServer class is deprecated.
     * 
     * @throws KmcRuntimeException
     * <ul>
     * <li>KMC_UT_LICENSE_LOGISTICS if license for Logistics (KLO) is not available</li>
     * </ul>
     *
     */
    public FrontOfficeServer() {
        // Check the license
        if( ! Licensing.isSdkLicensed(Licensing.LicenseType.LOGISTICS)) {
            // The license is checked before any state is set up, so an unlicensed caller never
            // obtains an instance.
            throw new KmcRuntimeException(ErrorInfo.KMC_UT_LICENSE_LOGISTICS);
        }
        SdkLogger.debug(TAG, "deprecated as of release 3.1, replaced by com.cyvaren.mobile.sdk.logistics.CaptureServer");
    }

    /**
     * Set the server timeout for Logistics operations in seconds.
     * 
     * The default timeout period is 20 seconds; a value that is not positive restores it.
     *
     * @param timeoutSeconds   Timeout value, in seconds.
     * 
     */
    public void setServerTimeout(final int timeoutSeconds) {
        // Seconds are stored as milliseconds; 30 becomes 30000. A zero or negative value restores
        // 20000 ms and only prints a stack trace, throwing nothing.
        if( timeoutSeconds > 0) {
            timeout = timeoutSeconds * 1000;
        }
        else {
            timeout = 20000;
            try {
                throw new KmcException(ErrorInfo.KMC_LO_SERVER_TIMEOUT);
            } catch (KmcException ke) {
                ke.printStackTrace();
            }
        }
    }

    /**
     * Get the server timeout for Logistics-server operations in seconds.
     * 
     * @return The current timeout setting, in seconds.
     */
    public int getServerTimeout() {
        // Integer division, so the result is always a whole number of seconds.
        return timeout / 1000;
    }

    /**
     * Gets the URL to use for the front-office server.
     * @return the String URL endpoint, or an empty string if none is set
     */
    public String getServerURL() {
        return (serverUrl == null) ? "" : serverUrl.toString();
    }

    /**
     * Sets the URL to use for the front-office server.
     * @param serverURL a String containing a URL endpoint
     * 
     * @throws NullPointerException
     * @throws KmcRuntimeException
     * <ul>
     * <li>KMC_LO_INVALID_SERVER_URL</li>
     * </ul>
     */
    public void setServerURL(String serverURL) {
        if (serverURL == null) {
            throw new NullPointerException(
                    "setServerURL: serverURL parameter is null");
        }
        try {
            // A MalformedURLException is rethrown as KMC_LO_INVALID_SERVER_URL with the parser
            // message as its cause.
            serverUrl = new URL(serverURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ErrorInfo errInfo = ErrorInfo.KMC_LO_INVALID_SERVER_URL;
            errInfo.setErrCause(e.getMessage());
            throw new KmcRuntimeException(errInfo);
        }
    }
    
    /**
     * Gets the current state of the server session.
     * 
     * @return <code>SessionState</code>,
     *         the enumeration constant that corresponds to the current state
     */
    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * Gets the thread on which FrontOfficeServer notifies the listeners.
     * 
     * @return <code>ListenerCallbackThreadType</code>,
     *         an enumeration constant representing the thread type
     */
    public ListenerCallbackThreadType getListenerCallbackThreadType() {
        return listenerThreadType;
    }

    /**
     * Sets the thread on which FrontOfficeServer notifies the listeners.
     * @param listenerThreadType an enumeration constant representing the thread type
     */
    public void setListenerCallbackThreadType(
            ListenerCallbackThreadType listenerThreadType) {
        this.listenerThreadType = listenerThreadType;
    }

    /** 
     * Adds a session-state listener to the collection of listeners that are notified
     * when the session state changes.
     * @param listener a <code>KfsSessionStateEventListener</code> object
     * 
     * @throws NullPointerException
     */
    public void addKfsSessionStateEventListener(KfsSessionStateEventListener listener) {
        if (listener == null) {
            throw new NullPointerException(
                    "addKfsSessionStateEventListener: listener parameter is null");
        }
        // Adding a listener that is already registered does nothing, so each listener is notified
        // at most once per event.
        if (!sessionStateListeners.contains(listener)) {
        	sessionStateListeners.add(listener);
        }
    }

    /**
     * Removes a session-state listener.
     * @param listener a <code>KfsSessionStateEventListener</code> object
     */
    public void removeKfsSessionStateEventListener(KfsSessionStateEventListener listener) {
    	sessionStateListeners.remove(listener);
    }

    /**
     * Adds a document-type listener to the collection of listeners that are notified 
     * of the completion of a session-state getDocumentType() operation.
     * @param listener a <code>KfsDocTypeResultEventListener</code> object
     * 
     * @throws NullPointerException
     */
    public void addKfsDocTypeResultEventListener(KfsDocTypeResultEventListener listener) {
        if (listener == null) {
            throw new NullPointerException(
                    "addKfsDocTypeResultEventListener: listener parameter is null");
        }
        if (!docTypeResultListeners.contains(listener)) {
        	docTypeResultListeners.add(listener);
        }
    }

    /**
     * Removes a document-type listener.
     * @param listener a <code>KfsDocTypeResultEventListener</code> object
     */
    public void removeKfsDocTypeResultEventListener(KfsDocTypeResultEventListener listener) {
    	docTypeResultListeners.remove(listener);
	}

    /**
     * Performs device registration with the front-office server.
     * 
     * @throws KmcException
     * @throws KmcRuntimeException
     * <ul>
     * <li>KMC_LO_SERVER_URL_NOT_SET</li>
     * <li>KMC_LO_SESSION_STATE_BUSY</li>
     * <li>KMC_LO_SESSION_STATE_ERROR</li>
     * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
     * </ul>
     */
    @SuppressWarnings("deprecation")
	public void registerDevice() throws KmcException {
		ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
		synchronized (this) {
			if (this.serverUrl == null) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SERVER_URL_NOT_SET);
			}
			if (busy) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SESSION_STATE_BUSY);
			}
			errorInfo = SessionState.SESSION_REGISTERING.validateTransition(TaskType.TASK_REGISTER_DEVICE,
					sessionState.state);
			if (errorInfo != ErrorInfo.KMC_SUCCESS) {
				throw new KmcRuntimeException(errorInfo);
			}

			// acquireOperationLock is called inside the monitor and holds the single permit until
			// the whole task chain completes. The busy check above rejects a second operation
			// before it can block here.
			acquireOperationLock();
			previousSessionState = sessionState;
			sessionState = SessionState.SESSION_REGISTERING;
			// The result listener sets the flag with the value that the task returns.
			this.startTask(new RegisterDeviceTask(), new TaskResultListener() {
				@Override
				public void onResult(TaskResult result) {
					licenseNeedsAuth = result.licenseNeedsAuth;
				}
			});
		}
	}

	/**
	 * Performs user login on the server based on the given user profile.
	 * 
	 * <br>The user profile should contain a valid username and password.
	 * 
	 * @param userProfile the profile holding the user's credentials
	 * @throws KmcException
	 * <ul>
	 * <li>KMC_LO_USER_ALREADY_LOGGED_IN</li>
	 * <li>KMC_LO_USER_LOGGING_IN_ON_LOGIN</li>
	 * </ul>
	 * @throws NullPointerException
	 * @throws KmcRuntimeException
	 * <ul>
	 * <li>KMC_LO_USERNAME_NOT_SET</li>
	 * <li>KMC_LO_SERVER_URL_NOT_SET</li>
	 * <li>KMC_LO_SESSION_STATE_BUSY</li>
	 * <li>KMC_LO_SESSION_STATE_ERROR</li>
	 * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
	 * </ul>
     */
	@SuppressWarnings("deprecation")
	public void login(UserProfile userProfile) throws KmcException {
		synchronized (this) {
			if (userProfile == null) {
				throw new NullPointerException("login: userProfile parameter is null");
			}
			// Only emptiness is checked here; whitespace-only names are passed to the server as
			// given.
			if (userProfile.getUsername().isEmpty()) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_USERNAME_NOT_SET);
			}
			if (serverUrl == null) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SERVER_URL_NOT_SET);
			}
			if (sessionState == SessionState.SESSION_LOGGED_IN) {
				throw new KmcException(ErrorInfo.KMC_LO_USER_ALREADY_LOGGED_IN);
			}
			if (sessionState == SessionState.SESSION_LOGGING_IN) {
				throw new KmcException(ErrorInfo.KMC_LO_USER_LOGGING_IN_ON_LOGIN);
			}
			if (busy) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SESSION_STATE_BUSY);
			}
			// The tasks read the stored clone, not the caller's object.
			this.userProfile = userProfile.clone();
			ErrorInfo errorInfo = SessionState.SESSION_LOGGING_IN.validateTransition(TaskType.TASK_LOGIN,
					sessionState.state);
			if (errorInfo != ErrorInfo.KMC_SUCCESS) {
				throw new KmcRuntimeException(errorInfo);
			}

			acquireOperationLock();
			previousSessionState = sessionState;
			sessionState = SessionState.SESSION_LOGGING_IN;
			// The result listener gets the login status from the task and sets the value of loggedIn. 
			this.startTask(new LoginTask(), new TaskResultListener() {
				@Override
				public void onResult(TaskResult result) {
					loggedIn = !result.hasError();
				}
			});
		}

	}

	/**
	 * Logs out and clears the collection of document types, index fields and scan settings.
	 * @throws KmcException
	 * @throws KmcRuntimeException
	 * <ul>
	 * <li>KMC_LO_USER_LOGGING_OUT_ON_LOGOUT</li>
	 * <li>KMC_LO_SESSION_STATE_BUSY</li>
	 * <li>KMC_LO_SESSION_STATE_ERROR</li>
	 * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
	 * </ul>
	 */
	@SuppressWarnings("deprecation")
	public void logout() throws KmcException {

		synchronized (this) {
			
			// Throw an exception if the session is already logging out.
			if (sessionState == SessionState.SESSION_LOGGING_OUT) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_USER_LOGGING_OUT_ON_LOGOUT);
			}
			if (busy) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SESSION_STATE_BUSY);
			}
			
			ErrorInfo errorInfo = SessionState.SESSION_LOGGING_OUT.validateTransition(TaskType.TASK_LOGOUT, sessionState.state);
			if(errorInfo != ErrorInfo.KMC_SUCCESS) {
				throw new KmcRuntimeException(errorInfo);
			}
			
			acquireOperationLock();
			previousSessionState = sessionState;
			sessionState = SessionState.SESSION_LOGGING_OUT;

			// Determine if the session should be terminated on the front-office server.
			boolean callLogoutOnServer = 
					(userProfile != null && 
					( (userProfile.getUsername() != null || userProfile.getPassword() != null) ) && 
							(
							!userProfile.getUsername().trim().equalsIgnoreCase("") ||
							!userProfile.getPassword().trim().equalsIgnoreCase("")
							) )
					;

			this.startTask(new LogoutTask(callLogoutOnServer), new TaskResultListener() {
				@Override
				public void onResult(TaskResult result) {
					// Cached fields, destinations, scan settings and names are cleared whatever
					// the logout result, so a failed server logout still empties local state.
					loggedIn = false;
					
					if( indexFields != null ) {
						indexFields.clear(); // Clear field data.
					}
					if( destinationsByName != null ) {
						destinationsByName.clear(); // Clear destination map.
					}
					if( scanSettingsByName != null ) {
						scanSettingsByName.clear(); // Clear scan settings.
					}
					documentTypeName = ""; // Clear doc type name.
					correctCaseUserName = ""; // Clear user.
				}
			});
		}
	}
    
	/**
	 * Gets a list of document types.
	 * @return an <code>List&lt;String&gt;</code> object, the list of document types 
	 */
	@SuppressWarnings("deprecation")
	public List<String> getDocumentTypeList() {
		List<String> documentTypeList;
		synchronized (this) {
			// A copy is returned, so the caller's list is unaffected by a later login or logout.
			documentTypeList =  new ArrayList<String>(destinationsByName.keySet());
		}
		return documentTypeList;
	}


	/**
	 * Logs in with the profile that has been set up on the front-office server 
	 * for anonymous login.
	 * 
	 * @throws KmcException
	 * <ul>
	 * <li>KMC_LO_REGISTERING</li>
	 * <li>KMC_LO_USER_ALREADY_LOGGED_IN</li>
	 * <li>KMC_LO_USER_LOGGING_IN_ON_LOGIN</li>
	 * </ul>
	 * @throws KmcRuntimeException
	 * <ul>
	 * <li>KMC_LO_SERVER_URL_NOT_SET</li>
	 * <li>KMC_LO_SESSION_STATE_BUSY</li>
	 * <li>KMC_LO_SESSION_STATE_ERROR</li>
	 * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
	 * </ul>
	 */
    @SuppressWarnings("deprecation")
	public void loginAnonymously() throws KmcException {
		synchronized (this) {
			if (serverUrl == null) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SERVER_URL_NOT_SET);
			}
			if (sessionState == SessionState.SESSION_REGISTERING) {
				throw new KmcException(ErrorInfo.KMC_LO_REGISTERING);
			}
			if (sessionState == SessionState.SESSION_LOGGED_IN) {
				throw new KmcException(ErrorInfo.KMC_LO_USER_ALREADY_LOGGED_IN);
			}	
			if (sessionState == SessionState.SESSION_LOGGING_IN) {
				throw new KmcException(ErrorInfo.KMC_LO_USER_LOGGING_IN_ON_LOGIN);
			}
			if (busy) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SESSION_STATE_BUSY);
			}
			// Anonymous login uses a fresh profile. AnonymousLoginTask fetches the server
			// profile's shortcuts and never calls the user login service.
			userProfile = new UserProfile();
			ErrorInfo errorInfo = SessionState.SESSION_LOGGING_IN.validateTransition(TaskType.TASK_LOGIN,
					sessionState.state);
			if (errorInfo != ErrorInfo.KMC_SUCCESS) {
				throw new KmcRuntimeException(errorInfo);
			}

			acquireOperationLock();
			previousSessionState = sessionState;
			sessionState = SessionState.SESSION_LOGGING_IN;
			this.startTask(new AnonymousLoginTask());
		}
	}
	
	/**
	 * Performs a background operation with the front-office server for obtaining document-type 
	 * and index-field attributes and scan settings in preparation for document submission.
	 * Upon completion, <code>KfsDocTypeResultEvent</code> is fired for all attached
	 * document-type listeners.
	 * @param documentTypeName a String containing the name of a document type that the user has access to
	 * 
	 * @throws NullPointerException
	 * @throws KmcRuntimeException
	 * <ul>
	 * <li>KMC_LO_SESSION_STATE_BUSY</li>
	 * <li>KMC_LO_SESSION_STATE_ERROR</li>
	 * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
	 * </ul>
	 * @throws KmcException
	 * <ul>
	 * <li>KMC_LO_INVALID_DOCUMENT_TYPE_NAME</li>
	 * </ul>
	 */
	@SuppressWarnings("deprecation")
	public void getDocumentType(String documentTypeName) throws KmcException {
		synchronized (this) {
			if (documentTypeName == null) {
				throw new NullPointerException("getDocumentType: documentTypeName parameter is null");
			}
			if (busy) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SESSION_STATE_BUSY);
			}
			// The name must be a key of the current destination map, that is, a value returned by
			// getDocumentTypeList after login.
			if (!destinationsByName.containsKey(documentTypeName)) {
				throw new KmcException(ErrorInfo.KMC_LO_INVALID_DOCUMENT_TYPE_NAME);
			}
			ErrorInfo errorInfo = SessionState.SESSION_GETTING_DOCUMENT_FIELDS.validateTransition(TaskType.TASK_GET_DOCUMENT_FIELDS,
					sessionState.state);
			if (errorInfo != ErrorInfo.KMC_SUCCESS) {
				throw new KmcRuntimeException(errorInfo);
			}

			acquireOperationLock();
			// The name is stored for the chained tasks, which all look up the destination by it.
			this.documentTypeName = documentTypeName;
			previousSessionState = sessionState;
			sessionState = SessionState.SESSION_GETTING_DOCUMENT_FIELDS;
			this.startTask(new GetDocumentFieldsTask());
		}
	}
	
	/**
	 * Cancels a submitDocument operation.
	 * <p/>
	 * Returns ErrorInfo.KMC_SUCCESS	- if a submission is running; it will be cancelled
	 * Returns KMC_LO_NO_OPERATION_TO_CANCEL	- if no operation is running at all.
	 *
	 * @return ErrorInfo i.e. cancel notification, or error code.
	 * @throws KmcException
	 * <ul>
	 * <li>KMC_LO_OPERATION_NOT_CANCELLABLE</li>
	 * </ul>
	 */
	@SuppressWarnings("deprecation")
	public ErrorInfo cancel() throws KmcException {
		ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
		synchronized (this) {
			// With nothing running, the method returns an error code instead of throwing. A
			// running operation other than submission throws.
			if (!busy ) {
				errorInfo = ErrorInfo.KMC_LO_NO_OPERATION_TO_CANCEL;
			}
			else if (sessionState != SessionState.SESSION_SUBMITTING) {
				throw new KmcException(ErrorInfo.KMC_LO_OPERATION_NOT_CANCELLABLE);
			}
			else {
				// Only a running submission can be cancelled. The flag is read by the worker
				// between images and reset by startTask and by submitDocument's result listener.
				cancelRequested = true; 
			}
		}
		return errorInfo;
	}
	
	/**
	 * Submits the current image of each page of a document.
	 * @param document a <code>Document</code> object
	 * @throws KmcException
	 * @throws NullPointerException
	 * @throws KmcRuntimeException
	 * <ul>
	 * <li>KMC_LO_SESSION_STATE_BUSY</li>
	 * <li>KMC_LO_SESSION_STATE_ERROR</li>
	 * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
	 * </ul>
	 */
	@SuppressWarnings("deprecation")
	public void submitDocument(Document document) throws KmcException {
		synchronized (this) {
			if (document == null) {
				throw new NullPointerException("submitDocument: document parameter is null");
			}
			if (busy) {
				throw new KmcRuntimeException(ErrorInfo.KMC_LO_SESSION_STATE_BUSY);
			}
			ErrorInfo errorInfo = SessionState.SESSION_SUBMITTING.validateTransition(TaskType.TASK_SUBMIT_DOCUMENT,
					sessionState.state);
			// Document validation runs only after the state transition is accepted, and either
			// failure throws before the lock is taken.
			if (errorInfo == ErrorInfo.KMC_SUCCESS) {
				errorInfo = validateDocument(document);
			}
			if (errorInfo != ErrorInfo.KMC_SUCCESS) {
				throw new KmcRuntimeException(errorInfo);
			}

			acquireOperationLock();
			this.document = document;
			previousSessionState = sessionState;
			sessionState = SessionState.SESSION_SUBMITTING;
			this.startTask(new SubmitDocumentTask(), new TaskResultListener() {
				@Override
				public void onResult(TaskResult result) {
					// The document reference and the cancel flag are cleared whether the
					// submission succeeded, failed or was cancelled.
					FrontOfficeServer.this.document = null;
					cancelRequested = false;
				}
			});
		}
	}

	/**
	 * Sets listener for securing communication with self-signed certificates
	 * @param certificateValidatorListener Object implementing onCertificateValidationError()
	 */
	public void setCertificateValidatorListener(CertificateValidatorListener certificateValidatorListener) {
		this.certificateValidatorListener = certificateValidatorListener;
	}
    
    /**
     * Acquires operation lock.
     * @throws KmcRuntimeException 
     * <ul>
     * <li>KMC_LO_TASK_LOCK_ACQUIRE_ERROR</li>
     * </ul>
     */
    private void acquireOperationLock() {
        try {
            operationLock.acquire();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            throw new KmcRuntimeException(ErrorInfo.KMC_LO_TASK_LOCK_ACQUIRE_ERROR);
        }        
    }

    /**
     * Starts a task.
     * @param task a <code>Callable</code> object
     */
    private void startTask(Callable<TaskResult> task) {
    	startTask(task, null, false);
    }
    
    /**
     * Starts a task.
     * @param task a <code>Callable</code> object
     * @param keepGoing true when the task continues a chain; no session-state event is fired for it
     */
    private void startTask(Callable<TaskResult> task, boolean keepGoing) {
    	startTask(task, null, keepGoing);
    }

    /**
     * Starts a task and adds an onTaskCompleted event listener
     * @param task a <code>Callable</code> object
     * @param listener a <code>TaskResultListener</code> object
     */
    private void startTask(Callable<TaskResult> task, TaskResultListener listener) {
    	startTask(task, listener, false);
    }
    
    /**
     * Starts a task and adds an onTaskCompleted event listener
     * @param task a <code>Callable</code> object
     * @param listener a <code>TaskResultListener</code> object
     * @param keepGoing true when the task continues a chain; no session-state event is fired for it
     */
    private void startTask(Callable<TaskResult> task, TaskResultListener listener, boolean keepGoing) {
    	TaskRunner runner = this.getTaskRunner();
		// The completion handler is registered before the task is submitted, so a task that
		// finishes quickly still reaches it.
		runner.addOnTaskCompletedListener(new TaskCompletionHandler(listener), task, false);
		// busy and cancelRequested are set before the event is fired. Listeners called inline
		// therefore already see the operation as running, with no stale cancel request.
		busy = true;
		cancelRequested = false;
		// Only the first task of an operation announces its state here. Tasks that continue a
		// chain rely on the completion event of the previous step instead.
		if (!keepGoing) {
            fireSessionStateEventOnThread(new KfsSessionStateEvent(this, sessionState));
		}
		currentTaskId = runner.submit(task);
    }

    /**
     * Checks if task runner is null. Creates it if null.
     * @return taskRunner The task runner.
     */
    private TaskRunner getTaskRunner() {
		if (taskRunner == null) {
			// A single worker thread is used, so tasks run one at a time in submission order.
			taskRunner = new TaskRunner(1);
		}
		return taskRunner;
	}

    /**
	 * Generates the SessionStateChanged event on the appropriate thread.
	 * 
	 * @param event the <code>KfsSessionStateEvent</code> object to fire
	 */
    private void fireSessionStateEventOnThread(final KfsSessionStateEvent event) {

        // WORKER_THREAD delivers the event inline on the calling thread. Any other setting posts
        // it to the main looper, where it arrives later and may describe a state the session has
        // already left.
        if (listenerThreadType == ListenerCallbackThreadType.WORKER_THREAD) {
            fireSessionStateEvent(event);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fireSessionStateEvent(event);
                }
            });
        }
    }

	/**
	 * Indicates that the session state has changed. Notifies listeners.
	 * @param event the <code>KfsSessionStateEvent</code> object to fire
	 */
    private void fireSessionStateEvent(KfsSessionStateEvent event) {
        for (KfsSessionStateEventListener listener : sessionStateListeners) {
        	listener.kfsSessionStateChanged(event);
            if (listener instanceof SessionStateCapture) {
            	// When a SessionStateCapture listener is notified, the server's own session state
            	// is overwritten with the state of that listener's last event. Listener order
            	// therefore matters: listeners after it see the original event object, but the
            	// server state follows whatever the capture listener last recorded.
            	event = ((SessionStateCapture) listener).getLastEvent();
            	sessionState = event.getSessionState();
            }
        }
    }

    /**
	 * Generates the DocTypeResult event on the appropriate thread.
	 * 
	 * @param event the <code>KfsDocTypeResultEvent</code> object to fire
	 */
	private void fireDocTypeResultEvent(final KfsDocTypeResultEvent event) {

		if (listenerThreadType == ListenerCallbackThreadType.WORKER_THREAD) {
			notifyDocTypeResultListeners(event);
		} else {

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyDocTypeResultListeners(event);
				}
			});
		}
	}

	/**
	 * Notifies the document-type listeners that a document type is ready.
	 * @param event the <code>KfsDocTypeResultEvent</code> object to fire
	 */
    private void notifyDocTypeResultListeners(KfsDocTypeResultEvent event) {
		for (KfsDocTypeResultEventListener listener : docTypeResultListeners) {
			listener.kfsDocumentTypeResultReady(event);
		}
	}
    
    /**
     * Parse a String to identify if we have a boolean representation
     * @param value a string that represents a boolean
     * @return true or false boolean
     */
	private boolean parseBoolean(String value) {
		boolean result = false;

		// A numeric string is true only when it equals 1. Any other text is true only when it is
		// "true" in any case.
		if (StringChecks.isNumeric(value)) {
			int intValue = Integer.parseInt(value);
			if (intValue == 1) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if (value.equalsIgnoreCase("True")) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
    
	/**
	 * Parse a WscScanSetting to apply contents to the current profile data 
	 * @param wscScanSettings Settings from a server scan profile
	 */
	private void applyScanSettings(Collection<WscScanSetting> wscScanSettings) {
		BasicSettingsProfile bsp = new BasicSettingsProfile();
		for (WscScanSetting wscScanSetting : wscScanSettings) {
			SdkLogger.debug(TAG, "wscScanSetting.getName() = " + wscScanSetting.getName());
			String name = wscScanSetting.getName();
			SdkLogger.debug(TAG, "wscScanSetting.getValue() = " + wscScanSetting.getValue());
			String value = wscScanSetting.getValue();
			// Settings without a value are skipped and leave the defaults of the new profile
			// unchanged.
			if (value == null) {
				continue;
			}

			// Mode 1 maps to color, 2 to grayscale and 3 to bitonal. Any other value leaves the
			// profile's default bit depth.
			if (name.equals("OutputColorMode")) {
				if (Integer.parseInt(wscScanSetting.getValue()) == 3) {
					bsp.setOutputBitDepth(BasicSettingsProfile.OutputBitDepth.BITONAL);
				}
				if (Integer.parseInt(wscScanSetting.getValue()) == 1) {
					bsp.setOutputBitDepth(BasicSettingsProfile.OutputBitDepth.COLOR);
				}
				if (Integer.parseInt(wscScanSetting.getValue()) == 2) {
					bsp.setOutputBitDepth(BasicSettingsProfile.OutputBitDepth.GRAYSCALE);
				}
			}
			// Output DPI
			else if (name.equalsIgnoreCase("DDPIV")) {
				bsp.setOutputDPI(Integer.valueOf(value));
			}
			// Deskew
			else if (name.equalsIgnoreCase("AutoDeskew")) {
				if (parseBoolean(wscScanSetting.getValue())) {
					bsp.setDoDeskew(true);
				} else {
					bsp.setDoDeskew(false);
				}
			}
			// Crop
			else if (name.equalsIgnoreCase("AutoCrop")) {
				if (parseBoolean(wscScanSetting.getValue())) {
					bsp.setCropType(BasicSettingsProfile.CropType.CROP_AUTO);
				} else {
					bsp.setCropType(BasicSettingsProfile.CropType.CROP_NONE);
				}
			}
			// Orientation
			else if (name.equalsIgnoreCase("AutoOrientation")) {
				// AutoOrientation also turns deskew on. Settings are applied in map order, so a
				// later AutoDeskew false can switch it off again.
				if (parseBoolean(wscScanSetting.getValue())) {
					bsp.setDoDeskew(true);
					bsp.setRotateType(BasicSettingsProfile.RotateType.ROTATE_AUTO);
				}
			} else if (name.equalsIgnoreCase("ShortEdgeLength")) {
				bsp.setInputDocShortEdge(parseFloat(value));
			} else if (name.equalsIgnoreCase("LongEdgeLength")) {
				bsp.setInputDocLongEdge(parseFloat(value));
			}
		}
		// The profile is replaced as a whole, so nothing carries over from an earlier document
		// type.
		basicSettingsProfile = bsp;
		SdkLogger.debug(TAG,
				"bsp :: CROP = " + basicSettingsProfile.getCropType() + 
				" SKEW = " + basicSettingsProfile.getDoDeskew() + 
				" BITDEPTH = " + basicSettingsProfile.getOutputBitDepth() + 
				" ROTATE = " + basicSettingsProfile.getRotateType());
	}
	
	/**
	 * Parses a number, trying several locales in turn.
	 * @param str A string representing a float parameter.
	 * @return float value, or 0 if the string cannot be parsed
	 */
	private float parseFloat(String str) {
		float result = 0.0f;
		// Null or blank input returns 0 without trying any locale.
		if (str == null || str.trim().equals("")) {
			return result;
		} else {
			List<Locale> localeList = new ArrayList<Locale>();

			localeList.add(new Locale("en"));
			localeList.add(new Locale("pt", "BR"));
			localeList.add(new Locale("de"));
			localeList.add(new Locale("es"));
			localeList.add(new Locale("fr"));
			localeList.add(new Locale("it"));
			localeList.add(new Locale("ja"));

			Locale locale = null;
			// Locales are tried in list order and the first one that parses wins.
			// NumberFormat.parse accepts a leading number and ignores the rest, so a later locale
			// is reached only when parsing fails at the first character.
			for (int i = 0; i < localeList.size(); i++) {
				locale = localeList.get(i);
				NumberFormat nf = NumberFormat.getNumberInstance(locale);
				try {
					Number n;
					n = nf.parse(str);
					result = n.floatValue();
					break;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
    /**
     * Submits the images contained in the document object.
     * @param pages The pages of the document being submitted.
     * @param jobId The job ID returned from the initial submit of the Document object to the server.
     * @return ErrorInfo
     */
	private ErrorInfo submitImages(List<Page> pages, String jobId) {
		ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
		List<Image> imageList = new ArrayList<Image>();
		List<Long> imageSizeList = new ArrayList<Long>();
		DocumentType documentType = document.getDocumentType();
		try {
			List<WscIndexField> wscIndexFields = documentType.new FriendDT("com.cyvaren").getWscIndexFields();
			List<Field> fields  = document.getFields();
			Map<String, Field> fieldNameMap = new HashMap<String, Field>();
			for (Field field : fields ) {
				fieldNameMap.put(field.getFieldType().getName(), field);
			}
			// Each server index field takes its value from the document field whose type name
			// matches. A server field with no matching document field gets null from the map.
			for (WscIndexField wscIndexField : wscIndexFields) {
				Field field = fieldNameMap.get(wscIndexField.getName());
				wscIndexField.setValue(field.getValue());
			}

			WscDestination wscDestination = destinationsByName.get(document.getDocumentType().getTypeName());
			// The destination in destinationsByName is modified in place to carry this document's
			// field values.
			wscDestination.setIndexFields(wscIndexFields);
			
			long totalFileSize = 0;
			long imageFileSize = 0;
			// Collect image data and files; sizes are estimated as base64-encoded lengths.
			for (Page page : pages ) {
				List<Image> images = page.getImages();
				if (images.isEmpty() ) {
					continue;
				}
				// Only the page's current image is sent. Pages with no images are skipped here,
				// just as in validateDocument.
				Image image = images.get(page.getCurrentImageIndex());
				if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
					File imageFile = new File(image.getImageFilePath()); 
					if (!imageFile.exists()) {
						imageFileSize = 0;
					}
					else {
						// Estimated upload size, rounded to whole units before multiplying by 4.
						// For a 3000-byte file: ceil(1000) * 1.03333 = 1033.33, rounded to 1033,
						// times 4 gives 4132. A missing file counts as 0.
						imageFileSize =  (Math.round(Math.ceil(imageFile.length() / 3.0) * 1.03333) * 4);
					}
				}
				else if (image.getImageFileRep() == Image.ImageFileRep.FILE_BUFFERED) {
					// Same estimate as for stored files, applied to the buffer length.
					imageFileSize = (Math.round(Math.ceil(image.new FriendI("com.cyvaren").getFileBufferLength() / 3.0) * 1.03333) * 4);
				}	
				else {
					errorInfo = ErrorInfo.KMC_LO_SUBMIT_BITMAP;
					break;
				}
				imageList.add(image);									
				imageSizeList.add(imageFileSize);
				totalFileSize += imageFileSize;
			}

			int currentImage = 0;
			long currentTotalSize = 0;
			WebServiceCallResult webResult = null;
			
			Iterator<Image> itImages = imageList.iterator();
			while (itImages.hasNext()) {
				final Image image = itImages.next();
				// The server is told which image is the last one. This is derived from the
				// iterator, so it refers to the last collected image, not the last page.
				boolean isLastBatch = !itImages.hasNext();
				
				// The cancel flag is checked only between images. An image that is already being
				// sent completes first, and then the server job is cancelled.
				if (cancelRequested) {			
					webResult = SendImage.cancelJob( serverUrl, wscDestination, correctCaseUserName, userProfile.getPassword(),
							jobId, certificateValidatorListener );
					if (!webResult.isSuccess()) {
						errorInfo = ErrorInfo.KMC_LO_OPERATION_CANCEL_ERROR;
						errorInfo.setErrCause(webResult.getErrorMsg());
					}
					else {
						errorInfo = ErrorInfo.KMC_LO_OPERATION_CANCELLED;
					}
					break;
				}
				else {
					errorInfo = submitImage(image, wscDestination, currentImage, jobId, isLastBatch);
					if (errorInfo != ErrorInfo.KMC_SUCCESS) {
						break;
					}
				}

				currentTotalSize +=  imageSizeList.get(currentImage);
				// Progress is the cumulative share of the estimated total. With sizes 4132 and
				// 8264, the first image reports 33 and the second 100. If every estimate is 0, the
				// float division gives NaN, which Math.round turns into 0.
				int progressPercentage = Math.round(((float)currentTotalSize / (float)totalFileSize) * 100);
				fireSessionStateEventOnThread(new KfsSessionStateEvent(this, sessionState, progressPercentage, ErrorInfo.KMC_SUCCESS));
				currentImage++;
			}
			// Cleared after the loop so the shared destination does not carry this document's
			// values into a later call. This line is skipped when a KmcException is thrown.
			wscDestination.getIndexFields().clear(); 
		} catch (KmcException e) {
			e.printStackTrace();
			errorInfo = e.getErrorInfo();
		}
		
		return errorInfo;
	}

	
    /**
     * Submits an image contained in the document object.
     * @param image The KMC Image object to submit.
     * @param wscDestination The destination of the document.
     * @param currentImage Zero-based index of the image within the submission.
     * @param jobId The job ID returned from the initial submit of the Document object to the server.
     * @param isLastBatch true for the last image of the submission.
     * @return ErrorInfo
     * @throws IllegalThreadStateException
     */
	private ErrorInfo submitImage(Image image, WscDestination wscDestination, int currentImage, String jobId, boolean isLastBatch) {
		ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;

		byte [] imageBytes = null;
		boolean canSubmits = true;

		File imageFile = null;
		if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
			imageFile = new File(image.getImageFilePath()); 
			if (!imageFile.exists()) {
				errorInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_IMAGE_FILE_MISSING;
				canSubmits = false;
			}
		}
		else if (image.getImageFileRep() == Image.ImageFileRep.FILE_BUFFERED) {
			// The whole buffer capacity is copied. An empty buffer throws instead of returning an
			// ErrorInfo, and nothing in this class catches that exception.
			ByteBuffer bb = image.getImageFileBuffer();
			int bytesInBuffer = bb.capacity();
			imageBytes = new byte[bytesInBuffer];
			bb.get(imageBytes);
			if (imageBytes.length == 0) {
				throw new IllegalThreadStateException("submitImageToKFS: Unable to retrieve Image file bytes from File Buffer");
			}
		}	
		else {
			errorInfo = ErrorInfo.KMC_LO_SUBMIT_BITMAP;
			canSubmits = false;
		}

		if ( canSubmits ) {
	
    		RandomAccessFile raf = null;
    		WebServiceCallResult webResult = null;
    		try {
    			if (imageFile != null) {
    				raf = new RandomAccessFile(imageFile, "r");
    				// The file is read in a single read call into an array sized by the file
    				// length cast to int.
    				imageBytes = new byte[(int)raf.length()];
    				raf.read(imageBytes);
    			}  			
                SdkLogger.info(TAG, "Submitting a file of " + imageBytes.length + " bytes");	

    			webResult = SendImage.sendImage(serverUrl,
    										wscDestination, 
    										correctCaseUserName, 
    										userProfile.getPassword(),
    										jobId,
    										imageBytes, 
    										currentImage, 
    										isLastBatch,
    										certificateValidatorListener,
    										timeout);
    			
				// A failed upload is reported through errorInfo. submitImages stops at the first
				// image that does not return success.
				if (!webResult.isSuccess()) {
					errorInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_IMAGES_ERROR;
					errorInfo.setErrCause(webResult.getErrorMsg());
				}
    		} catch (IOException ioe) {
    			SdkLogger.error(TAG, "Error reading file - " + imageFile.getAbsolutePath(), ioe);
    			errorInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_FILEIO_ERROR;
    			errorInfo.setErrCause(ioe.getMessage());
			} finally {
    			if (raf != null) {
    				try {
    					raf.close();
    				} catch (Exception ce) {
    					SdkLogger.warn(TAG, "Error closing file read for upload");
    					// A close failure replaces whatever result the upload produced, including
    					// success.
    					errorInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_FILE_CLOSE_ERROR;
    					errorInfo.setErrCause(ce.getMessage());
    				}
    			}
    		}
		}
		
		return errorInfo;
	}
    
	/**
     * Validate the document object.
	 * @param document The document to validate.
	 * @return ErrorInfo
	 */
	private ErrorInfo validateDocument(Document document) {
		ErrorInfo errInfo = ErrorInfo.KMC_SUCCESS;
		boolean foundImageData = false;
		List<Page> pages = document.getPages();
		// At least one page must yield an image that exists. Pages without images are skipped, and
		// validation stops at the first error.
		if (pages.isEmpty() ) {
			errInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_NO_IMAGE_ERROR;
		}
		else {
			for (Page page : pages ) {
				if (errInfo != ErrorInfo.KMC_SUCCESS) {
					break;
				}
				List<Image> images = page.getImages();
				if (images.isEmpty() ) {
					continue;
				}
				Image image = images.get(page.getCurrentImageIndex());
				boolean badImageRep = (image.getImageFileRep() != Image.ImageFileRep.FILE_BUFFERED) &&
                                		(image.getImageFileRep() != Image.ImageFileRep.FILE_STORED);
				// Only JPEG and TIFF images can be submitted. A FILE_STORED image must also exist
				// on disk at validation time.
				boolean badMime = (image.getImageMimeType() != Image.ImageMimeType.MIMETYPE_JPEG) &&
                                		(image.getImageMimeType() != Image.ImageMimeType.MIMETYPE_TIFF);
				if (badImageRep) {
					errInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_IMAGE_REP_ERROR;
				}
				else if (badMime) {
					errInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_MIMETYPE_ERROR;
				}
				else if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
                    File imgFile = new File(image.getImageFilePath());
                    if (!imgFile.exists()) {
                        errInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_IMAGE_FILE_MISSING;
                    }
                    else {
                    	foundImageData = true;
                    }
				}
				else {
					foundImageData = true;
				}
			}
			// All pages may be empty without raising an error in the loop, so this check makes
			// sure something will actually be sent.
			if (errInfo == ErrorInfo.KMC_SUCCESS && !foundImageData) {
				errInfo = ErrorInfo.KMC_LO_SUBMIT_DOCUMENT_NO_IMAGE_ERROR;
			}
		}
		return errInfo;
	}

	/**
	 * Convert a list of server index fields to a list of <code>FieldType</code> objects
	 * @param wscIndexFields The index fields from the server.
	 * @return ArrayList&lt;FieldType&gt; The list of field types
	 */
	private ArrayList<FieldType> toFieldTypes(List<WscIndexField> wscIndexFields) {
		ArrayList<FieldType> fieldTypes = new ArrayList<FieldType>();
		
		for (int i=0; i < wscIndexFields.size(); i++) {
			WscIndexField wscIndexField = wscIndexFields.get(i);
			FieldType fieldType = new FieldType();
			fieldType.setHidden(wscIndexField.isHidden());
			fieldType.setDisplayName(wscIndexField.getDisplayName());
			fieldType.setName(wscIndexField.getName());
			fieldType.setRequired(wscIndexField.isRequired());
			fieldType.setDefault(wscIndexField.getValue());
			fieldType.setForceMatch(wscIndexField.isForceMatch());
			fieldType.setMin(wscIndexField.getMin());
			fieldType.setMax(wscIndexField.getMax());
			SdkLogger.debug(TAG, ""+wscIndexField.getDisplayName() + " " + wscIndexField.getDataType() + "  " + wscIndexField.getMin() + " " + wscIndexField.getMax());
			fieldType.setOptions(wscIndexField.getOptions().toArray(new String[wscIndexField.getOptions().size()]));

			// Matching is case-insensitive. An unrecognised data type leaves the FieldType's
			// default data type in place.
			if (wscIndexField.getDataType().equalsIgnoreCase("string")) {
				fieldType.setDataType(FieldType.DataType.STRING);
			}
			else if (wscIndexField.getDataType().equalsIgnoreCase("date")) {
                fieldType.setDataType(FieldType.DataType.DATE);
			}
			else if (wscIndexField.getDataType().equalsIgnoreCase("float")) {
                fieldType.setDataType(FieldType.DataType.FLOAT);
			}
			else if (wscIndexField.getDataType().equalsIgnoreCase("int")) {
                fieldType.setDataType(FieldType.DataType.INT);
			}
			else if (wscIndexField.getDataType().equalsIgnoreCase("boolean")) {
                fieldType.setDataType(FieldType.DataType.BOOL);
			}
			fieldTypes.add(fieldType);
		}
		return fieldTypes;
	} 
	
    /**
     *  Gives trusted classes access to the listener collections and event firing.
     *
     */
    public class FriendFOS {

    	/**
    	 * Constructor 
    	 * @param packageName A string representation of the package name
    	 * @throws KmcException Method is not supported
    	 */
        public FriendFOS(String packageName) throws KmcException {
        	// The package-name prefix is the only gate on creating this accessor.
        	if( !StringChecks.startsWith((CharSequence)packageName, (CharSequence)"com.cyvaren") ) {
        		throw new KmcException(ErrorInfo.KMC_GN_UNSUPPORTED_OPERATION);
        	}
        }

        /**
         * Gets session state event listeners
         * @return A list of session state event listeners
         */
        public List<KfsSessionStateEventListener> getKfsSessionStateEventListeners() {
        	return sessionStateListeners;
        }

        /**
         * Sets session state event listeners
         * @param sessionStateEventListeners A list of session state event listeners
         */
        public void setKfsSessionStateEventListeners(
                List<KfsSessionStateEventListener> sessionStateEventListeners) {
        	// The list reference itself is replaced, so all later adds and notifications use the
        	// caller's list.
        	sessionStateListeners = sessionStateEventListeners;
        }

        
        /**
         * Adds a session-state listener to the collection of listeners that are notified
         * when the session state changes.
         * @param listener a <code>KfsSessionStateEventListener</code> object
         * @param index an integer to indicate position within the array
         */
        public void addKfsSessionStateEventListener(
        		KfsSessionStateEventListener listener, int index) {
        	if (!sessionStateListeners.contains(listener)) {
        		// The listener is inserted at the given position, which decides its place in
        		// notification order. An existing listener is not moved.
        		sessionStateListeners.add(index, listener);
        	}
        }

        /**
         * Adds a document-type listener to the collection of listeners that are notified 
         * of the completion of a session-state getDocumentType() operation.
         * @param listener a <code>KfsDocTypeResultEventListener</code> object
         * @param index an integer to indicate position within the array
         */
        public void addKfsDocTypeResultEventListener(
        		KfsDocTypeResultEventListener listener, int index) {
        	if (!docTypeResultListeners.contains(listener)) {
        		docTypeResultListeners.add(index, listener);
        	}
        }
		
		/**
		 * Generates the SessionStateChanged event on the appropriate thread.
		 * 
		 * @param event Session state that changed
		 */
        public void fireSessionStateEventOnThread(KfsSessionStateEvent event) {
        	FrontOfficeServer.this.fireSessionStateEventOnThread(event);
        } 
        
		/**
		 * Indicates that the session state has changed. Notifies listeners.
		 */
        public void fireSessionStateEvent(KfsSessionStateEvent event) {
        	FrontOfficeServer.this.fireSessionStateEvent(event);
        }
    }

    /**
     * Session-state listener that keeps the last event it received; the server takes its
     * session state from that event after notifying it.
     */
    static class SessionStateCapture implements KfsSessionStateEventListener {
        protected KfsSessionStateEvent lastEvent = null;

        @Override
        public void kfsSessionStateChanged(KfsSessionStateEvent event) {
            this.lastEvent = event;
        }

        public KfsSessionStateEvent getLastEvent() {
            return lastEvent;
        }

        public void setLastEvent(KfsSessionStateEvent event) {
            this.lastEvent = event;
        }
    }

    /**
     * This class defines the structure of a result object returned when a Logistics task
     * is complete. 
     *
     */
    static class TaskResult {
        public TaskType taskType = TaskType.TASK_NONE;
        public ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
        /**
         * A non-null nextTask is started only when this task reports no error.
         */
        public Callable<TaskResult> nextTask = null;
        public boolean licenseNeedsAuth = false;
        
        /**
         * fromState is the state restored on failure and toState the state entered on success;
         * TaskCompletionHandler applies one of them.
         */
        public SessionState fromState;
        public SessionState toState;

    	
    	/**
    	 * Constructor
    	 * @param taskType Current task
    	 * @param fromState session state to revert to if the task fails
    	 * @param toState session state to move to if the task succeeds
    	 */
    	public TaskResult(TaskType taskType, SessionState fromState, SessionState toState) {
    		this.taskType = taskType;
    		this.fromState = fromState;
    		this.toState = toState;
    	}
    	
    	/**
    	 * Set a next-task callable
    	 * @param nextTask task to perform next.
    	 */
    	public void setNextTask(Callable<TaskResult> nextTask) {
    		this.nextTask = nextTask;
    	}
    	
    	/**
    	 * Determine if any operational errors occurred 
    	 * @return true if an error was detected
    	 */
    	public boolean hasError() {
    		return errorInfo != ErrorInfo.KMC_SUCCESS;
    	}
    }
    
    /**
     * Interface for receiving a task result on task completion 
     *
     */
    interface TaskResultListener {
    	void onResult(TaskResult result);
    }
    
    /**
     * Listener for Task completion
     *
     */
    class TaskCompletionHandler implements TaskRunner.TaskCompletedListener {
    	
    	KfsSessionStateEvent sessionStateEvent = null;
    	TaskResultListener resultListener = null;
    	
    	/**
    	 * Constructor
    	 */
    	TaskCompletionHandler() {
		}
    	
    	/** 
    	 * Constructor
    	 * @param resultListener Task result interface object
    	 */
    	TaskCompletionHandler(TaskResultListener resultListener) {
    		this.resultListener = resultListener;
    	}

		@Override
		public void onTaskCompleted(TaskRunner.TaskCompletedEvent event) {
			// Runs once per finished task on the task runner's thread. On error the session falls
			// back to fromState and any chained task is dropped. On success it moves to toState,
			// and if a next task is set the chain continues.
			TaskResult taskReturnValue = (TaskResult)event.getTaskReturnValue();
            boolean startNextTask = false;
			if (taskReturnValue.hasError()) {
				sessionStateEvent = new KfsSessionStateEvent(FrontOfficeServer.this, taskReturnValue.fromState, taskReturnValue.errorInfo);
				sessionState = taskReturnValue.fromState;
			}
			else {
				sessionStateEvent = new KfsSessionStateEvent(FrontOfficeServer.this, taskReturnValue.toState);
				// previousSessionState is advanced before the next task in a chain starts. The
				// chained task therefore computes its own failure and success states from the
				// state the previous step reached, not from the state before the whole operation.
				previousSessionState = sessionState;
				sessionState = taskReturnValue.toState;
                if (taskReturnValue.nextTask != null) {
                    startNextTask = true;
                }
			}
			
			if (resultListener != null) {
				// The per-operation result listener runs before the next chained task is started.
				// LoginTask depends on this: loggedIn is already true when a chained
				// RegisterDeviceTask reads it.
				resultListener.onResult(taskReturnValue);
			}
			
            // busy stays true across a chain of tasks. It becomes false only when the last task
            // completes, and it is set before the event is fired.
            busy = startNextTask;
            FrontOfficeServer.this.fireSessionStateEventOnThread(sessionStateEvent);
            if (startNextTask) {
                // Chained tasks are started with no result listener and without the extra
                // "started" event. Only the completion event of each step is fired.
                startTask(taskReturnValue.nextTask, true);
            } else {
                // The operation lock is taken once, by the public method that starts the chain,
                // and is released only here, after the final task. Chained tasks never acquire it
                // again.
                operationLock.release();
            }
		}
    }
    
	/**
	 * Task class for device registration operation.  
	 *
	 */
    class RegisterDeviceTask implements Callable<TaskResult> {

        private RegisterDeviceTask() {
        }

        @Override
        public TaskResult call() throws Exception {
            return execute();
        }

        public TaskResult execute() throws Exception {

            // Set up the task result object.  If this runs after a successful login that needed an
            // authenticated registration, stay in the LoggedIn state; otherwise use the registering transitions.
        	TaskResult taskResult = null;
        	
        	// This branch is taken when registration is chained after a successful login because
        	// an earlier registration reported that the license needs authentication. The flag is
        	// cleared so the next registration takes the normal path, and the session stays
        	// LoggedIn whether this step succeeds or fails.
        	if (loggedIn && licenseNeedsAuth) {
        		licenseNeedsAuth = false;
            	taskResult = new TaskResult(TaskType.TASK_REGISTER_DEVICE, SessionState.SESSION_LOGGED_IN, SessionState.SESSION_LOGGED_IN);
            }
        	else {
        		// failureState and successState are derived from the state in force before
        		// registration started, which registerDevice stored in previousSessionState.
        		taskResult = new TaskResult(TaskType.TASK_REGISTER_DEVICE, SessionState.SESSION_REGISTERING.failureState(TaskType.TASK_REGISTER_DEVICE, previousSessionState.state),SessionState.SESSION_REGISTERING.successState(TaskType.TASK_REGISTER_DEVICE, previousSessionState.state));
        	}
            
            WebServiceCallResult updateDeviceInfoResult = DeviceService.updateDeviceInfo( serverUrl,certificateValidatorListener, timeout );
            DeviceServiceResponse deviceServiceResponse = null;
            if (updateDeviceInfoResult.getExtraData() instanceof DeviceServiceResponse) {
                deviceServiceResponse = (DeviceServiceResponse)updateDeviceInfoResult.getExtraData();
            }

            // A license-requires-auth result code is not recorded as an error. The task counts as
            // a success, and registerDevice's result listener copies the flag so a later login can
            // chain a new registration.
            if (deviceServiceResponse != null
                    && deviceServiceResponse.getResultCode() == DeviceService.ERROR_LICENSE_REQUIRES_AUTH) {
                taskResult.licenseNeedsAuth = true;
            }
            else {
	            if (updateDeviceInfoResult.isCertificateError()) {
	                ErrorInfo errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
	    			errorInfo.setErrCause(updateDeviceInfoResult.getErrorMsg());
	                taskResult.errorInfo = errorInfo;
	            }
	            else if (!updateDeviceInfoResult.isSuccess()) {
                    ErrorInfo errorInfo = ErrorInfo.KMC_LO_DEVICE_REG_LICENSING_ERROR;
                    StringBuilder errMsg = new StringBuilder();
                    if (deviceServiceResponse != null) {
                        errMsg.append(" (resultCode=" + deviceServiceResponse.getResultCode() + ")");
                    }
                    errorInfo.setErrCause(updateDeviceInfoResult.getErrorMsg() + errMsg.toString());
                    taskResult.errorInfo = errorInfo;
	            } 
            }

            return taskResult;
        }
    }
	
    /**
     * Task class for user login operation.
     *
     */
    class LoginTask implements Callable<TaskResult> {

        private LoginTask() {
        }

        @Override
        public TaskResult call() throws Exception {
            return execute();
        }

        public TaskResult execute() throws Exception {

            TaskResult taskResult;
            WebServiceCallResult loginResult;
            
            // Set up the task result object, then log in.  If the license requires an authenticated
            // registration, register the device again after a successful login.
            taskResult = new TaskResult(TaskType.TASK_LOGIN, SessionState.SESSION_LOGGING_IN.failureState(TaskType.TASK_LOGIN, previousSessionState.state),SessionState.SESSION_LOGGING_IN.successState(TaskType.TASK_LOGIN, previousSessionState.state));

            loginResult = UserLogin.loginUser( serverUrl, userProfile.getDomain(), 
                                                userProfile.getUsername(), userProfile.getPassword(),
                                                timeout, certificateValidatorListener );

            if (loginResult.isCertificateError()) {
                ErrorInfo errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
                errorInfo.setErrCause(loginResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
			}
			else if (!loginResult.isSuccess()) {
                ErrorInfo errorInfo = (loginResult.getErrorInfo() != null) ? loginResult.getErrorInfo() : ErrorInfo.KMC_LO_USER_LOGIN_ERROR;
                errorInfo.setErrCause(loginResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
			} 
			else {
				UserLoginResponse response = (UserLoginResponse)loginResult.getExtraData();
				// The server's casing of the user name is kept and used for all later calls in
				// place of the name the caller typed.
				correctCaseUserName = response.getCorrectCaseUserName();
				// The destination map is rebuilt from this user's shortcuts. Keys are shortcut
				// names, and a later duplicate name replaces the earlier entry.
				destinationsByName.clear();
				
				for( WscDestination dest : response.getPersonalShortCuts() ) {
					destinationsByName.put(dest.getShortcutName(), dest);
				}
				
				// licenseNeedsAuth was set by an earlier registerDevice call. Registering again
				// only after the login succeeds lets the device registration carry the logged-in
				// user.
				if (licenseNeedsAuth) {
				    taskResult.setNextTask(new RegisterDeviceTask());
				}
			}
            return taskResult;
        }
    }

    /**
     * Task class for user logout operation.
     *
     */
    class LogoutTask implements Callable<TaskResult> {
    	
    	private boolean callServerLogout;

        @Override
        public TaskResult call() throws Exception {
            return execute();
        }
    	
    	/**
    	 * Constructor
    	 * @param callServerLogout Tracks if call to server is needed
    	 */
    	public LogoutTask(boolean callServerLogout) {
    		this.callServerLogout = callServerLogout;
		}

		public TaskResult execute() throws Exception {
            TaskResult taskResult;
            WebServiceCallResult logoutResult = null;
            
            // Set up the task result object.  
            taskResult = new TaskResult(TaskType.TASK_LOGOUT, SessionState.SESSION_LOGGING_OUT.failureState(TaskType.TASK_LOGOUT, previousSessionState.state),SessionState.SESSION_LOGGING_OUT.successState(TaskType.TASK_LOGOUT, previousSessionState.state));
            
            if (callServerLogout) {
            	
           		logoutResult = UserLogout.logoutUser( serverUrl, userProfile.getDomain(), 
               										correctCaseUserName, userProfile.getPassword(), certificateValidatorListener, timeout );
               		
           		if (logoutResult.isCertificateError()) {
           			ErrorInfo errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
           			errorInfo.setErrCause(logoutResult.getErrorMsg());
           			taskResult.errorInfo = errorInfo;           			
           		}
           		else if (!logoutResult.isSuccess()) {
           			ErrorInfo errorInfo = ErrorInfo.KMC_LO_USER_LOGOUT_ERROR;
           			errorInfo.setErrCause(logoutResult.getErrorMsg());
           			taskResult.errorInfo = errorInfo;
           		} 
           		else {
           			UserLogoutResponse response = (UserLogoutResponse)logoutResult.getExtraData();
        			SdkLogger.debug(TAG, "LOGOUT = response.getErrorMessage()" + response.getErrorMessage());
           			SdkLogger.debug(TAG, "LOGOUT = response.getResultCode()" + response.getResultCode());
           		}
            }
            
    		// The user name and the profile are dropped even when the server logout fails or is
    		// skipped.
    		correctCaseUserName = "";
			userProfile = null;
			
            return taskResult;
        }
    }

    /**
     * Task class for anonymous user-login operation.
     *
     */
    class AnonymousLoginTask implements Callable<TaskResult> {

        private AnonymousLoginTask() {
        }

        @Override
        public TaskResult call() throws Exception {
            return execute();
        }

        public TaskResult execute() throws Exception {

            TaskResult taskResult;
            WebServiceCallResult webResult;
            
            // Set up the task result object, then fetch the server profile and its destinations.
            taskResult = new TaskResult(TaskType.TASK_LOGIN, SessionState.SESSION_LOGGING_IN.failureState(TaskType.TASK_LOGIN, previousSessionState.state),SessionState.SESSION_LOGGING_IN.successState(TaskType.TASK_LOGIN, previousSessionState.state));
            
           	webResult = ProfileService.getProfile( serverUrl, timeout, certificateValidatorListener );		
            if (webResult.isCertificateError()) {
                ErrorInfo errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
                errorInfo.setErrCause(webResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
            }
           	else if (!webResult.isSuccess()) {
           		ErrorInfo errorInfo = (webResult.getErrorInfo() != null) ? webResult.getErrorInfo() : ErrorInfo.KMC_LO_USER_LOGIN_ERROR;
           		errorInfo.setErrCause(webResult.getErrorMsg());
           		taskResult.errorInfo = errorInfo;
           	} 
           	else {
           		// Destinations are rebuilt from the server profile's shortcuts, keyed by shortcut
           		// name.
           		DeviceProfileResponse response = (DeviceProfileResponse)webResult.getExtraData();
           		destinationsByName.clear();
           		for( WscDestination dest : response.getProfileShortCuts() ) {
           			destinationsByName.put(dest.getShortcutName(), dest);
           		}
           	}

           return taskResult;
        }
    }

    /**
     * Task class for operation to prepare for document submission; get index field attributes.
     *
     */
    class GetDocumentFieldsTask implements Callable<TaskResult> {

        private GetDocumentFieldsTask() {
        }

        @Override
        public TaskResult call() throws Exception {
            return execute();
        }

        public TaskResult execute() throws Exception {

            TaskResult taskResult;
            WebServiceCallResult webResult;
                        
            // Set up the task result object. 
            taskResult = new TaskResult(TaskType.TASK_GET_DOCUMENT_FIELDS, SessionState.SESSION_GETTING_DOCUMENT_FIELDS.failureState(TaskType.TASK_GET_DOCUMENT_FIELDS, previousSessionState.state),SessionState.SESSION_GETTING_DOCUMENT_FIELDS.successState(TaskType.TASK_GET_DOCUMENT_FIELDS, previousSessionState.state));
            // A successful field download continues with GetScanSettingsTask and then
            // PrepareDocumentTypeTask. A failure at any step ends the chain without firing the
            // document-type event.
            taskResult.setNextTask(new GetScanSettingsTask());
            
            webResult = GetIndexFields.getIndexFields( serverUrl, destinationsByName.get(documentTypeName), 
                                                correctCaseUserName, userProfile.getPassword(),
                                                certificateValidatorListener, timeout );
            
            if (webResult.isCertificateError()) {
                ErrorInfo errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
                errorInfo.setErrCause(webResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
			}
            else if( !webResult.isSuccess() ) {
                ErrorInfo errorInfo = ErrorInfo.KMC_LO_DOWNLOAD_DOCUMENT_FIELDS_ERROR;
				errorInfo.setErrCause(webResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
            }
            else {
            	// Keep the index fields of the document type
            	GetIndexFieldsResponse response = (GetIndexFieldsResponse)webResult.getExtraData();
            	// The index fields are kept in the instance so PrepareDocumentTypeTask, which runs
            	// next in the chain, can build the DocumentType from them.
            	indexFields = response.getIndexFields();
            }

            return taskResult;
        }
    }


    /**
     * Task class for operation to prepare for document submission; get scan settings attributes.
     *
     */
    class GetScanSettingsTask implements Callable<TaskResult> {

        private GetScanSettingsTask() {
        }

		@Override
        public TaskResult call() throws Exception {
            return execute();
        }

        public TaskResult execute() throws Exception {

            TaskResult taskResult;
            WebServiceCallResult webResult;
                        
            // Set up the task result object. 
            taskResult = new TaskResult(TaskType.TASK_GET_IP_SETTINGS, SessionState.SESSION_GETTING_IP_SETTINGS.failureState(TaskType.TASK_GET_IP_SETTINGS, previousSessionState.state),SessionState.SESSION_GETTING_IP_SETTINGS.successState(TaskType.TASK_GET_IP_SETTINGS, previousSessionState.state));
            taskResult.setNextTask(new PrepareDocumentTypeTask());
            
            webResult = RetrieveScanSettings.getScanSettings( serverUrl, destinationsByName.get(documentTypeName), 
                                                correctCaseUserName, userProfile.getPassword(),
                                                certificateValidatorListener, timeout );
            
            SdkLogger.debug(TAG, "getScanSettings called");
            
            if (webResult.isCertificateError()) {
                ErrorInfo errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
                errorInfo.setErrCause(webResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
			}
            else if( !webResult.isSuccess() ) {
                ErrorInfo errorInfo = ErrorInfo.KMC_LO_DOWNLOAD_DOCUMENT_SCAN_SETTINGS_ERROR;
				errorInfo.setErrCause(webResult.getErrorMsg());
                taskResult.errorInfo = errorInfo;
            }
            else {
             	RetrieveScanSettingsResponse response = (RetrieveScanSettingsResponse)webResult.getExtraData();

               	// store the response
       			scanSettingsByName.clear();
       			for (WscScanSetting wscScanSetting : response.getScanSettings()) {
       				// Settings are replaced on each getDocumentType call, so only the settings
       				// in this response are kept.
       				scanSettingsByName.put(wscScanSetting.getName(), wscScanSetting);
       			}
       			
       			// Check for and store settings.

                basicSettingsProfile = null;
                imagePerfectionProfile = null;
       			
	           	if (scanSettingsByName.containsKey(operationsKey)) {
                    if (scanSettingsByName.get(operationsKey).getValue() != null) {
                        ImagePerfectionProfile ipp = new ImagePerfectionProfile();
                        ipp.setIpOperations(scanSettingsByName.get(operationsKey).getValue());
                        imagePerfectionProfile = ipp;
                    } else {
                        applyScanSettings(scanSettingsByName.values());
                    }
                } else {
                    applyScanSettings(scanSettingsByName.values());
	           	}
            }

            return taskResult;
        }
    }

    
	/**
	 * Task class for operation to prepare for document submission; build the document type and 
	 * notify the document-type listeners.
	 *
	 */
	class PrepareDocumentTypeTask implements Callable<TaskResult> {

		private PrepareDocumentTypeTask() {
		}

		@Override
		public TaskResult call() throws Exception {
			return execute();
		}

		public TaskResult execute() throws Exception {

			TaskResult taskResult;

			// Set up the task result object. 
			taskResult = new TaskResult(TaskType.TASK_PREPARING_DOCUMENT_TYPE, SessionState.SESSION_PREPARING_DOCUMENT_TYPE.failureState(TaskType.TASK_PREPARING_DOCUMENT_TYPE, previousSessionState.state), SessionState.SESSION_PREPARING_DOCUMENT_TYPE.successState(TaskType.TASK_PREPARING_DOCUMENT_TYPE, previousSessionState.state));

			// Convert to KMC objects
			DocumentType documentType = new DocumentType(toFieldTypes(indexFields));
			documentType.setTypeName(documentTypeName);
			documentType.setDisplayName(destinationsByName.get(documentTypeName).getDisplayValue()); 
			documentType.setSourceServer(DocumentType.SourceServer.SERVER_KFS);
			documentType.new FriendDT("com.cyvaren").setWscIndexFields(indexFields);

			// The basic profile takes precedence if both are set. GetScanSettingsTask sets only
			// one of them.
			if (basicSettingsProfile != null) {
	            documentType.setBasicSettingsProfile(basicSettingsProfile);
			} else if (imagePerfectionProfile != null) {
	            documentType.setImagePerfectionProfile(imagePerfectionProfile);
			}

      		// Document width and height come straight from the edge-length settings. A value that
      		// no locale can parse becomes 0.
      		for(WscScanSetting wscScanSetting: scanSettingsByName.values() ) {
       			String name = wscScanSetting.getName();
       			String value = wscScanSetting.getValue();
       			if (name == null || value == null) {
       				continue;
       			}
       			// Advanced Capture Settings
       			if (name.equalsIgnoreCase("ShortEdgeLength")) {
       				documentType.setDocWidth(parseFloat(value));
       			}
       			else if (name.equalsIgnoreCase("LongEdgeLength")) {
       				documentType.setDocHeight(parseFloat(value));
       			}
   			}
            		
			// The document-type event is fired from inside the task, before the completion handler
			// moves the session state. Listeners called inline still see the preparing state.
			fireDocTypeResultEvent(new KfsDocTypeResultEvent(FrontOfficeServer.this, documentType));
			return taskResult;
		}
	}
	
    /**
     * Task class for document submission operation.
     *
     */
    class SubmitDocumentTask implements Callable<TaskResult> {

        private SubmitDocumentTask() {
        }

        @Override
        public TaskResult call() throws Exception {
            return execute();
        }

        public TaskResult execute() throws Exception {

        	 ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
             TaskResult taskResult;
             WebServiceCallResult webResult;
                         
             // Set up the task result object.  
             taskResult = new TaskResult(TaskType.TASK_SUBMIT_DOCUMENT, SessionState.SESSION_SUBMITTING.failureState(TaskType.TASK_SUBMIT_DOCUMENT, previousSessionState.state),SessionState.SESSION_SUBMITTING.successState(TaskType.TASK_SUBMIT_DOCUMENT, previousSessionState.state));
             
             webResult = StartJob.startJob( serverUrl, correctCaseUserName, 
                                             userProfile.getPassword(), certificateValidatorListener,
                                             timeout );
             
             if (webResult.isCertificateError()) {
                 errorInfo = ErrorInfo.KMC_LO_INVALID_CERTIFICATE;
                 errorInfo.setErrCause(webResult.getErrorMsg());
                 taskResult.errorInfo = errorInfo;
			}
             else if (!webResult.isSuccess()) {
                 errorInfo = ErrorInfo.KMC_LO_START_SUBMIT_JOB_ERROR;
                 errorInfo.setErrCause(webResult.getErrorMsg());
                 taskResult.errorInfo = errorInfo;
             }
             else {
             	StartJobResponse response = (StartJobResponse)webResult.getExtraData();
	         	if( StringChecks.isEmpty( response.getJobId())) {
	         		errorInfo = ErrorInfo.KMC_LO_START_SUBMIT_INVALID_JOB_ID;
	         		errorInfo.setErrCause("Null jobId returned from server");
	                taskResult.errorInfo = errorInfo;
	         	}
	         	else {
	         		// Then submit images
	         		List<Page> pages = document.getPages();
	        		errorInfo = submitImages(pages, response.getJobId());
	                taskResult.errorInfo = errorInfo;
	             }
             }

             return taskResult;
        }
    }

}
