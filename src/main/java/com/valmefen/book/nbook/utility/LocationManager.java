/*
 * Finds the device position for a WebView page and returns it by running the page's
 * comm_process.setGeoLocation with a permission flag and coordinates. startLocationListener is the
 * entry point: with permission it tries the last known fix, then falls back to a location-settings
 * check, a system resolution dialog handled by checkHighAccuracyResult, and live updates with a
 * 9-second timeout. Without permission it offers the app's settings screen and rechecks the grant
 * when that screen returns. setActivity or setFragment supplies the result launchers and the host
 * context, so one of them has to be called before these flows run.
 */
package com.valmefen.book.nbook.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;

public class LocationManager {

    /**
     * Created with the constructing thread's looper; it carries the 9-second timeout, which the
     * callback clears once it runs.
     */
    private Handler mLocationTimeoutHandler;
    /**
     * Shown while live updates are pending and closed only by the callback, since it cannot be
     * cancelled by the user.
     */
    private ProgressDialog mLocationProgressDialog;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    private WebView mWebView;
    private ActivityResultLauncher<IntentSenderRequest> highAccuracyResultLauncher;
    private ActivityResultLauncher<Intent> findLocationResultLauncher;
    /**
     * After setActivity or setFragment exactly one of these two is non-null, and the host context
     * is taken from it.
     */
    private Fragment mFragment;
    private AppCompatActivity mActivity;

    public LocationManager(Context context, WebView webView) {
        mWebView = webView;
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // Shared by the real updates and the timeout, which calls it with null.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Cancels the pending timeout and stops updates first, so after either a fix or
                // the timeout the other path is switched off.
                mLocationTimeoutHandler.removeCallbacksAndMessages(null);
                mFusedLocationProviderClient.removeLocationUpdates(this);
                // A null result comes from the timeout; the last known location is tried if fine
                // location is granted, and it may itself be null, giving zero coordinates.
                if (locationResult == null) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                setLocationToWebView(true, location);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                setLocationToWebView(true, null);
                            }
                        });
                    } else {
                        setLocationToWebView(true, null);
                    }
                } else {
                    setLocationToWebView(true, locationResult.getLastLocation());
                }
                // Runs at once, before the asynchronous last-location lookup above has finished.
                mLocationProgressDialog.dismiss();
            }
        };
        mLocationTimeoutHandler = new Handler();
        mLocationProgressDialog = new ProgressDialog(context);
        mLocationProgressDialog.setMessage("\uc704\uce58 \uc815\ubcf4\ub97c \ud655\uc778\uc911\uc785\ub2c8\ub2e4.");
        mLocationProgressDialog.setCancelable(false);
        // Receives the outcome of the resolution dialog launched from requestLocationSettings; a
        // null result is ignored.
        highAccuracyResultCallback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result == null) return;
                checkHighAccuracyResult(context, result.getResultCode());
            }
        };
        findLocationResultCallback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Rechecks the permission directly instead of reading the result code, since the
                // user may have changed it on the settings screen.
                if (PermissionUtil.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startLocationListener(true);
                } else {
                    setLocationToWebView(false, null);
                }
            }
        };
    }

    /**
     * Registers both launchers on the activity; androidx only allows registerForActivityResult
     * before the host reaches STARTED, so this belongs in creation code.
     */
    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
        mFragment = null;
        highAccuracyResultLauncher = mActivity.registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), highAccuracyResultCallback);
        findLocationResultLauncher = mActivity.registerForActivityResult(new SystemCheckActivityForResult(), findLocationResultCallback);
    }

    /**
     * Same as setActivity but for a fragment, and the same registration timing applies.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
        highAccuracyResultLauncher = mFragment.registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), highAccuracyResultCallback);
        findLocationResultLauncher = mFragment.registerForActivityResult(new SystemCheckActivityForResult(), findLocationResultCallback);
    }

    public void setWebView(WebView webview) {
        mWebView = webview;
    }

    /**
     * Final, so it is assigned once in the constructor and reused by whichever host registers it.
     */
    private final ActivityResultCallback<ActivityResult> highAccuracyResultCallback;

    /**
     * RESULT_OK means the user accepted the settings change, so live updates start with the
     * default request; otherwise the page gets no location, with the permission flag read from the
     * current grant.
     */
    public void checkHighAccuracyResult(@Nullable Context context, int resultCode) {
        if (context == null) return;
        if (resultCode == Activity.RESULT_OK) {
            requestLocationUpdates(null);
        } else {
            setLocationToWebView(Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED, null);
        }
    }

    public void requestLocationSettings(boolean permission) {
        // A high-accuracy request with a one-second interval, the same values
        // requestLocationUpdates builds when given null.
        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // A detached fragment has no activity, so the page is answered at once with no location.
        Context context = mFragment == null ? mActivity : mFragment.getActivity();
        if (context == null) {
            setLocationToWebView(permission, null);
            return;
        }
        // Success means current settings already allow this request; a ResolvableApiException
        // failure carries an intent for a system dialog that can change them.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestLocationUpdates(locationRequest);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;

                        // Wraps the resolution's IntentSender for the StartIntentSenderForResult
                        // contract; the answer arrives in highAccuracyResultCallback.
                        IntentSenderRequest pendingIntent = new IntentSenderRequest.Builder(resolvable.getResolution().getIntentSender()).build();
                        highAccuracyResultLauncher.launch(pendingIntent);
                    } catch (Exception sendEx) {
                        // If building or launching the request throws, the page still gets an
                        // answer with no location.
                        setLocationToWebView(permission, null);
                    }
                } else {
                    setLocationToWebView(permission, null);
                }
            }
        });
    }

    /**
     * The lint permission check is silenced; inside this class it is reached only after the grant
     * has been seen on the startLocationListener(true) path.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest locationRequest) {
        // Null is passed by checkHighAccuracyResult, so a default request is built here.
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        mLocationProgressDialog.show();
        // With a null looper, results are delivered on the calling thread's looper.
        mFusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
        // After 9000 ms the callback runs with null and takes the last-location fallback; each
        // call posts another timer, and the callback clears all of them with
        // removeCallbacksAndMessages(null).
        mLocationTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLocationCallback.onLocationResult(null);
            }
        }, 9 * 1000);  // Allow 9 seconds
    }

    private final ActivityResultCallback<ActivityResult> findLocationResultCallback;

    /**
     * The permission flag comes from the caller and is passed through to the page in every answer
     * given here.
     */
    public void startLocationListener(final boolean permission) {
        if (permission) {
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation gives null when no recent fix is cached, so the settings
                    // check and live updates are tried next.
                    if (location == null) {
                        requestLocationSettings(permission);
                    } else {
                        setLocationToWebView(permission, location);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    setLocationToWebView(permission, null);
                }
            });
        } else {
            // The dialog needs an activity context; without one the page is answered at once.
            Context context = mFragment == null ? mActivity : mFragment.getActivity();
            if (context == null) {
                setLocationToWebView(permission, null);
                return;
            }
            new AlertDialog.Builder(context)
                    .setMessage("\uc774 \uae30\ub2a5\uc744 \uc0ac\uc6a9\ud558\ub824\uba74 \uc704\uce58 \uad8c\ud55c\uc744 \ud5c8\uc6a9\ud574\uc57c \ud569\ub2c8\ub2e4.\n\uc124\uc815\uc73c\ub85c \uc774\ub3d9\ud558\uc5ec \uc704\uce58 \uad8c\ud55c\uc744 \ud5c8\uc6a9\ud574\uc8fc\uc138\uc694")
                    .setPositiveButton("\uc124\uc815\uc73c\ub85c \uc774\ub3d9", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "package:" URI opens this app's own details page, where the user
                            // can grant the permission.
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData( Uri.parse("package:" + context.getPackageName()));
                            findLocationResultLauncher.launch(i);
                        }
                    })
                    .setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling reports no permission and no location to the page.
                            setLocationToWebView(permission, null);
                        }
                    })
                    .show();
        }
    }

    /**
     * For permission true and no location, it runs
     * comm_process.setGeoLocation({"permission":true,"latitude":"0","longitude":"0"}); coordinates
     * are sent as strings.
     */
    public void setLocationToWebView(boolean permission, Location location) {
        // Without a WebView there is no page to answer, so nothing happens.
        if (mWebView == null) return;
        JsonObject json = new JsonObject();
        json.addProperty("permission", permission);
        json.addProperty("latitude", location == null ? "0" : location.getLatitude()+"");
        json.addProperty("longitude", location == null ? "0" : location.getLongitude()+"");
        String script = "comm_process.setGeoLocation("+ json.toString() +")";
        // evaluateJavascript must run on the UI thread; the script's return value is not used.
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }
}
