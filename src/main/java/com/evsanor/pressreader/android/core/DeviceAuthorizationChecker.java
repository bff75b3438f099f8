/*
 * Runs the device and user authorization flow for an Android screen, then settles where data is
 * kept, and reports the outcome through an OnAuthorization listener. check() either authorizes the
 * device after a network check, when no services exist yet, or goes straight to the storage step.
 * The public three-argument authorize fetches the services open to the given credentials, filters
 * them, and authorizes one, either directly or after the user picks from a list. Each network call
 * runs in an AsyncTask whose onPostExecute, on the UI thread, returns early if the activity is
 * finishing and otherwise turns failures into dialogs.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Catalog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseChecker, whose mActivity, ok() and cancel() are used throughout; ok() is reached
 * only through defineStoragePolicy.
 */
public class DeviceAuthorizationChecker extends BaseChecker {
   /**
    * Id of the activity-managed progress dialog, used by both showDialog and dismissDialog so that
    * they refer to the same dialog.
    */
   private static final int DLG_PROGRESS = 1;

   /**
    * Optional listener; while it is null, authorized() does nothing.
    */
   private OnAuthorization mOnAuthorization;

   public DeviceAuthorizationChecker(Activity activity) {
      super(activity);
   }

   /**
    * Returns this so the listener can be chained with other setters before check().
    */
   public DeviceAuthorizationChecker setAuthorization(OnAuthorization onAuth) {
      this.mOnAuthorization = onAuth;
      return this;
   }

   @Override
   public void check() {
      // With no services yet, the device itself must be authorized, which needs a network.
      // NetworkConnectionChecker therefore runs first and calls authorize() only on a positive
      // result, while this checker's negative result and message are handed to it unchanged.
      if (Service.getServicesCount() == 0) {
         (new NetworkConnectionChecker(mActivity))
               .setPositiveResult(new BaseChecker.OnPositiveResult() {
                  public void onPositiveResult() {
                     authorize();
                  }
               }).setNegativeResult(mOnNegativeResult)
               .setNegativeResultMessage(mNegativeResultMessage).check();
      } else {
         // Services already exist, so no device request is made and the storage step reports
         // isAuthorized as false.
         defineStoragePolicy(false);
      }
   }

   /**
    * Requests device authorization in the background. A non-null Service leads to the storage step
    * with true; a null result or any failure shows an error dialog whose Retry calls this method
    * again.
    */
   private void authorize() {
      (new AsyncTask<Void, Void, NDAsyncTaskResult<Service>>() {
         @Override
         protected NDAsyncTaskResult<Service> doInBackground(Void... params) {
            NDAsyncTaskResult<Service> result = null;
            try {
               // Any exception is wrapped in the result instead of thrown, so it can be handled on
               // the UI thread in onPostExecute.
               result = new NDAsyncTaskResult<Service>(DeviceAuthorizationManager.authorize());
            } catch (Exception e) {
               result = new NDAsyncTaskResult<Service>(e);
            }
            return result;
         }

         @Override
         protected void onPostExecute(NDAsyncTaskResult<Service> result) {
            // The activity may close while the request runs, so no dialog or callback is attempted
            // once it is finishing.
            if (mActivity.isFinishing()) {
               return;
            }

            try {
               // The catch blocks below expect getResult to throw the exception stored in
               // doInBackground.
               Service service = result.getResult();
               if (service != null) {
                  defineStoragePolicy(true);
               } else {
                  showDeviceAuthorizationErrorDialog(mActivity.getString(R.string.error_device_authorization));
               }
            } catch (IOException e) {
               e.printStackTrace();
               showDeviceAuthorizationErrorDialog(mActivity.getString(R.string.error_connection));
            } catch (HttpRequestHelper.ResponseException e) {
               e.printStackTrace();
               // The server message is preferred, with the generic string used when it is null or
               // empty, and the response code is prefixed. For example, code 7 with an empty
               // message shows "7: " followed by the generic device error text.
               String message = e.getMessage();
               if (TextUtils.isEmpty(message))
                  message = mActivity.getString(R.string.error_device_authorization);

               showDeviceAuthorizationErrorDialog(e.getResponseErrorCode()
                     + ": " + message);
            } catch (Exception e) {
               e.printStackTrace();
               showDeviceAuthorizationErrorDialog(mActivity.getString(R.string.error_device_authorization));
            }
         }

      }).execute((Void) null);
   }

   /**
    * Offers Retry, which repeats device authorization, and Cancel; backing out of the dialog acts
    * like Cancel. Exceptions while building or showing it are only printed, which leaves the flow
    * without a result.
    */
   private void showDeviceAuthorizationErrorDialog(String message) {
      if (mActivity.isFinishing())
         return;

      // Shared by all three listeners, so at most one of Retry, Cancel or back-cancel acts, even
      // if more than one event arrives.
      final Holder<Boolean> flag = new Holder<Boolean>(false);
      try {
         (new AlertDialog.Builder(mActivity))
               .setMessage(message)
               .setOnCancelListener(new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                     if (!mActivity.isFinishing() && !flag.value) {
                        flag.value = true;
                        dialog.dismiss();
                        // cancel() ends the checker without calling authorized().
                        cancel();
                     }
                  }
               })
               .setPositiveButton(mActivity.getString(R.string.btn_retry),
                     new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           if (!mActivity.isFinishing() && !flag.value) {
                              flag.value = true;
                              dialog.dismiss();
                              // Retry starts a fresh background request in a new AsyncTask.
                              authorize();
                           }
                        }
                     })
               .setNegativeButton(mActivity.getString(R.string.btn_cancel),
                     new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           if (!mActivity.isFinishing() && !flag.value) {
                              flag.value = true;
                              dialog.dismiss();
                              cancel();
                           }
                        }
                     }).show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * dismissDialog throws IllegalArgumentException when that id was never shown. The exception is
    * caught, so this method can also be called on paths that hid the dialog already, such as after
    * showAlertDialog.
    */
   private void hideProgressDialog() {
      try {
         mActivity.dismissDialog(DLG_PROGRESS);
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      }
   }

   private void showAlertDialog(final String msg) {
      // The progress dialog is hidden before the error appears. The alert is built inside
      // runOnUiThread, so callers need not be on the UI thread.
      hideProgressDialog();
      mActivity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            new AlertDialog.Builder(mActivity)
                  .setTitle(R.string.dlg_title_error)
                  .setMessage(msg)
                  .setPositiveButton(mActivity.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog,
                                 int which) {
                              if (!mActivity.isFinishing())
                                 dialog.dismiss();
                           }
                        }).show();
         }
      });
   }

   /**
    * Forwards the outcome to the listener when one is set.
    */
   protected void authorized(boolean isAuthorized) {
      if (mOnAuthorization != null) {
         mOnAuthorization.onAuthorization(isAuthorized);
      }
   }

   /**
    * Looks up which services the credentials may use, filters them, and authorizes one. It acts
    * directly when exactly one remains and shows a picker when several remain. It returns at once
    * if the activity is finishing.
    */
   public void authorize(final String username, final String password,
         final String clientName) {
      if (mActivity.isFinishing()) {
         return;
      }

      // Shown before the task starts. Each outcome below either hides it or hands it on to the
      // service request, which shows it again.
      mActivity.showDialog(DLG_PROGRESS);
      (new AsyncTask<Void, Void, NDAsyncTaskResult<List<String>>>() {

         @Override
         protected NDAsyncTaskResult<List<String>> doInBackground(
               Void... params) {
            NDAsyncTaskResult<List<String>> result = null;
            try {
               result = new NDAsyncTaskResult<List<String>>(
                     DeviceAuthorizationManager.getAvailableServices(username,
                           password, clientName));
            } catch (Exception e) {
               result = new NDAsyncTaskResult<List<String>>(e);
            }
            return result;
         }

         @Override
         protected void onPostExecute(NDAsyncTaskResult<List<String>> result) {
            if (mActivity.isFinishing()) {
               return;
            }

            // One guard for whichever dialog this result shows, so only the first button press
            // acts.
            final Holder<Boolean> flag = new Holder<Boolean>(false);

            List<String> services = null;
            try {
               // On a connection error the user may retry the same lookup or cancel the checker;
               // any other error shows a plain error alert. In both cases services stays null, so
               // the else branch at the end hides the progress dialog again.
               services = result.getResult();
            } catch (IOException e) {
               e.printStackTrace();
               // The dialog is non-cancelable, so the back key cannot leave the flow without
               // choosing Retry or Cancel.
               hideProgressDialog();
               (new AlertDialog.Builder(mActivity))
                     .setMessage(mActivity.getString(R.string.error_connection))
                     .setCancelable(false)
                     .setPositiveButton(
                           mActivity.getString(R.string.btn_retry),
                           new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog,
                                    int which) {
                                 if (!mActivity.isFinishing() && !flag.value) {
                                    flag.value = true;
                                    // Retry repeats the whole lookup, which shows the progress
                                    // dialog again.
                                    authorize(username, password, clientName);
                                 }
                              }
                           })
                     .setNegativeButton(
                           mActivity.getString(R.string.btn_cancel),
                           new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog,
                                    int which) {
                                 if (!mActivity.isFinishing() && !flag.value) {
                                    flag.value = true;
                                    dialog.cancel();
                                    DeviceAuthorizationChecker.this.cancel();
                                 }
                              }
                           }).show();
            } catch (Exception e) {
               e.printStackTrace();
               showAlertDialog(mActivity
                     .getString(R.string.error_user_authorization));
            }

            if (services != null) {
               List<String> valids = null;
               // For example, if the server lists A and B, A is explicitly activated for "bob" and
               // the username is "BOB", then A is dropped because names are compared without case.
               // B alone remains and is authorized without asking.
               for (String serviceName : services) {
                  Service service = Service.get(serviceName);
                  // Skip services already activated for this user and, in the smart edition, foreign services
                  if ((service == null || !service.isExplicitlyActivated() || !service
                        .getUserName().equalsIgnoreCase(username))
                        && (!GeneralInfo.isSmartEdition() || serviceName
                              .equals(mActivity
                                    .getString(R.string.service_name)))) {
                     // The list is created only on the first match, so null afterwards means no
                     // service passed the filter.
                     if (valids == null) {
                        valids = new ArrayList<String>();
                     }
                     valids.add(serviceName);
                  }
               }
               // The alert appears only when the server listed services and all were filtered out.
               // An empty list just hides progress, with no message and no callback.
               if (valids == null) {
                  hideProgressDialog();

                  if ((services != null) && services.size() > 0) {
                     showAlertDialog(mActivity
                           .getString(R.string.error_user_name_is_already_activated));
                  }
               } else if (valids.size() == 1) {
                  // With exactly one candidate there is no prompt, and the progress dialog stays
                  // up for the next request.
                  authorize(username, password, clientName, valids.get(0));
               } else {
                  // With several candidates, the progress dialog gives way to a picker, and the
                  // chosen name is passed on.
                  hideProgressDialog();

                  final String items[] = valids.toArray(new String[valids
                        .size()]);

                  (new AlertDialog.Builder(mActivity))
                        .setTitle(
                              mActivity
                                    .getString(R.string.authorization_select_service))
                        .setItems(items, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog,
                                 int which) {
                              if (!mActivity.isFinishing() && !flag.value) {
                                 flag.value = true;
                                 dialog.dismiss();
                                 authorize(username, password, clientName,
                                       items[which]);
                              }
                           }
                        }).show();
               }
            } else {
               // The lookup failed; its error dialog is already up, so only the progress dialog
               // needs hiding.
               hideProgressDialog();
            }
         }
      }).execute((Void) null);
   }

   /**
    * Authorizes the named service with the credentials in the background. If the service is
    * already known and explicitly activated, it is first made active and deauthorized before the
    * new authorize call.
    */
   private void authorize(final String username, final String password,
         final String clientName, final String serviceName) {
      if (mActivity.isFinishing()) {
         return;
      }

      mActivity.showDialog(DLG_PROGRESS);
      (new AsyncTask<Void, Void, NDAsyncTaskResult<Service>>() {
         @Override
         protected NDAsyncTaskResult<Service> doInBackground(Void... params) {
            NDAsyncTaskResult<Service> result = null;
            try {
               Service service = Service.get(serviceName);
               // setActive runs before deauthorize, so this service is the active one when
               // deauthorization is called.
               if (service != null && service.isExplicitlyActivated()) {
                  service.setActive();

                  DeviceAuthorizationManager.deauthorize();
               }

               result = new NDAsyncTaskResult<Service>(
                     DeviceAuthorizationManager.authorize(serviceName,
                           username, password, clientName));
            } catch (Exception e) {
               result = new NDAsyncTaskResult<Service>(e);
            }
            return result;
         }

         @Override
         protected void onPostExecute(NDAsyncTaskResult<Service> result) {
            if (mActivity.isFinishing()) {
               return;
            }

            // Guards the dialog shown for this result, so only its first button press acts.
            final Holder<Boolean> flag = new Holder<Boolean>(false);

            Service service = null;
            try {
               service = result.getResult();
            } catch (IOException e) {
               e.printStackTrace();
               (new AlertDialog.Builder(mActivity))
                     .setMessage(mActivity.getString(R.string.error_connection))
                     .setCancelable(false)
                     .setPositiveButton(
                           mActivity.getString(R.string.btn_retry),
                           new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog,
                                    int which) {
                                 if (!mActivity.isFinishing() && !flag.value) {
                                    flag.value = true;
                                    authorize(username, password, clientName,
                                          serviceName);
                                 }
                              }
                           })
                     .setNegativeButton(
                           mActivity.getString(R.string.btn_cancel),
                           new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog,
                                    int which) {
                                 if (!mActivity.isFinishing() && !flag.value) {
                                    flag.value = true;
                                    dialog.cancel();
                                    DeviceAuthorizationChecker.this.cancel();
                                 }
                              }
                           }).show();
            } catch (HttpRequestHelper.ResponseException e) {
               e.printStackTrace();
               // Response codes 200 and 201 each map to their own message in a plain OK alert. Any
               // other code gets the non-cancelable Retry and Cancel dialog.
               switch (e.getResponseErrorCode()) {
               case 200:
                  showAlertDialog(mActivity
                        .getString(R.string.error_response_200));
                  break;
               case 201:
                  showAlertDialog(mActivity
                        .getString(R.string.error_response_201));
                  break;
               default:
                  (new AlertDialog.Builder(mActivity))
                        .setMessage(
                              mActivity
                                    .getString(R.string.error_user_authorization))
                        .setCancelable(false)
                        .setPositiveButton(
                              mActivity.getString(R.string.btn_retry),
                              new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog,
                                       int which) {
                                    if (!mActivity.isFinishing()
                                          && !flag.value) {
                                       flag.value = true;
                                       dialog.dismiss();
                                    }
                                 }
                              })
                        .setNegativeButton(
                              mActivity.getString(R.string.btn_cancel),
                              new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog,
                                       int which) {
                                    if (!mActivity.isFinishing()
                                          && !flag.value) {
                                       flag.value = true;
                                       dialog.cancel();
                                       DeviceAuthorizationChecker.this.cancel();
                                    }
                                 }
                              }).show();

                  break;
               }
            } catch (Exception e) {
               e.printStackTrace();
               (new AlertDialog.Builder(mActivity))
                     .setMessage(
                           mActivity.getString(R.string.error_user_authorization))
                     .setCancelable(false)
                     .setPositiveButton(mActivity.getString(R.string.btn_retry),
                           new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog,
                                    int which) {
                                 if (!mActivity.isFinishing() && !flag.value) {
                                    flag.value = true;
                                    dialog.dismiss();
                                 }
                              }
                           })
                     .setNegativeButton(
                           mActivity.getString(R.string.btn_cancel),
                           new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog,
                                    int which) {
                                 if (!mActivity.isFinishing() && !flag.value) {
                                    flag.value = true;
                                    dialog.cancel();
                                    DeviceAuthorizationChecker.this.cancel();
                                 }
                              }
                           }).show();

            }

            // Runs after every branch above, so the progress dialog goes away whether or not the
            // request succeeded.
            hideProgressDialog();

            // Success requires a returned service that is explicitly activated: Catalog.getCatalog
            // is called for it and the listener receives true. Any other result ends here without
            // a callback, and the flow continues only through the dialogs shown above.
            if (service != null && service.isExplicitlyActivated()) {
               Catalog.getCatalog(service);

               authorized(true);
            }
         }
      }).execute((Void) null);
   }

   /**
    * Settles storage before reporting. When external storage is not writable and internal storage
    * is not reported available, the user is asked whether to use internal memory, and the prompt
    * shows the free space. The answer is saved as a boolean preference. Either answer, or no
    * prompt at all, leads to ok() and then to authorized with the value passed in.
    */
   private void defineStoragePolicy(final boolean isAuthorized) {
      if (!DataStorageHelper.isExternalStorageWriteable()
            && !DataStorageHelper.isInternalStorageAvailable()) {
         // The internal directory's free space from getAvailableSpace is put into the prompt as a
         // plain number; a return of 1048576 appears as "1048576".
         final String spaceString = Long
               .toString(DataStorageHelper.getAvailableSpace(DataStorageHelper
                     .getInternalDir()));

         final String message = mActivity.getString(
               R.string.dlg_confirm_use_internal_memory, spaceString);

         // Guards the two buttons, so the preference is written and the listener called only once.
         final Holder<Boolean> flag = new Holder<Boolean>(false);

         new AlertDialog.Builder(mActivity)
               .setCancelable(false)
               .setMessage(message)
               .setPositiveButton(R.string.btn_yes,
                     new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           if (!mActivity.isFinishing() && !flag.value) {
                              flag.value = true;
                              dialog.cancel();

                              // The preference key comes from the app configuration's
                              // getUseInternalMemory. commit writes it synchronously, before ok()
                              // and the listener run.
                              DataStorageHelper
                                    .getPreferences()
                                    .edit()
                                    .putBoolean(
                                          GAppBase.sInstance
                                                .getAppConfiguration()
                                                .getUseInternalMemory(), true)
                                    .commit();

                              ok();
                              authorized(isAuthorized);
                           }
                        }
                     })
               .setNegativeButton(R.string.btn_no,
                     new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           if (!mActivity.isFinishing() && !flag.value) {
                              flag.value = true;
                              dialog.cancel();
                              // Declining still records the choice, as false under the same key,
                              // so both answers leave the preference set.
                              DataStorageHelper
                                    .getPreferences()
                                    .edit()
                                    .putBoolean(
                                          GAppBase.sInstance
                                                .getAppConfiguration()
                                                .getUseInternalMemory(), false)
                                    .commit();

                              ok();
                              authorized(isAuthorized);
                           }
                        }
                     }).show();
      } else {
         // Storage is usable, so no prompt is needed and the preference is left as it is.
         ok();
         authorized(isAuthorized);
      }
   }

   /**
    * Receives the flow's outcome: true after device authorization succeeds or a user service is
    * activated, and false when services already existed at check().
    */
   public interface OnAuthorization {
      void onAuthorization(boolean isAuthorized);
   }
}
