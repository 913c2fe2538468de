/*
 * Keeps a static, ordered pool of BaseDialog instances, and the last element counts as the top
 * dialog. Callers build, reuse, show, hide and close dialogs through it. The show helpers resolve
 * string resources and then call obtainDialogWithArgs, which first looks in the pool for a
 * reusable instance of the same class; otherwise it builds one by reflection, passing the Activity
 * as the first constructor argument. Closing goes through each dialog's closeDialog, and the close
 * loops recheck their index on every pass because the pool can shrink while they run. Only
 * addDialog, removeDialog, closeAll and getCurrentDialog are synchronized on the class.
 */
package com.nd.overseas.mvp.dialog;

import android.app.Activity;
import android.util.Log;

import com.nd.overseas.mvp.contract.BaseCallback;
import com.nd.overseas.mvp.contract.ConfirmCallback;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

public final class DialogManager {
    private static String TAG = DialogManager.class.getSimpleName();
    /**
     * Insertion order is stack order: the entry at index size-1 is what getCurrentDialog, hideTop
     * and closeTopAndShowNext treat as the top.
     */
    private static ArrayList<BaseDialog> dialogPool = new ArrayList<>();

    /**
     * Appends to the end, so the newest dialog becomes the top; there is no duplicate check, so
     * the same instance can be added twice.
     */
    public static synchronized void addDialog(BaseDialog dialog) {
        Log.d(TAG, "add->" + dialog.toString());
        dialogPool.add(dialog);
        Log.d(TAG, "dialog pool size:" + dialogPool.size());
    }

    /**
     * Because of the contains check, removing a dialog that is not pooled only logs.
     * ArrayList.remove(Object) drops just the first matching entry, so a dialog added twice keeps
     * one copy in the pool.
     */
    public static synchronized void removeDialog(BaseDialog dialog) {
        Log.d(TAG, "remove->" + dialog.toString());
        if (dialogPool.contains(dialog)) {
            dialogPool.remove(dialog);
        }
        Log.d(TAG, "dialog pool size:" + dialogPool.size());
    }

    /**
     * Walks from the end. This loop itself removes only null entries; live ones are asked to
     * close.
     */
    public static synchronized void closeAll() {
        Log.d(TAG, "clear->" + dialogPool.size());
        if (dialogPool != null && dialogPool.size() > 0) {
            for (int i = dialogPool.size() - 1; i >= 0; i--) {
                // Closing one dialog may close others (the user center closes all), so the pool
                // can shrink by more than one entry.
                if (i >= dialogPool.size()) {
                    continue;
                }
                BaseDialog dialog = dialogPool.get(i);
                if (dialog != null) {
                    dialog.closeDialog();
                } else {
                    dialogPool.remove(i);
                }
            }
        }
    }

    /**
     * Walks from the top down and closes every pooled dialog whose activity context is the given
     * Activity, compared by reference. A null Activity or an empty pool does nothing, and null
     * entries are skipped here rather than removed.
     */
    public static void closeDialogsOf(Activity activity) {
        if (activity != null && dialogPool != null && dialogPool.size() > 0) {
            BaseDialog dialog;
            for (int i = dialogPool.size() - 1; i >= 0; i--) {
                // Same guard as in closeAll: one closeDialog call can remove more than one entry,
                // so i may now be past the end.
                if (i >= dialogPool.size()) {
                    continue;
                }
                dialog = dialogPool.get(i);
                if (dialog != null && dialog.getActivityContext() == activity) {
                    dialog.closeDialog();
                }
            }
        }
    }

    /**
     * Closes the top dialog, then shows and returns whatever is on top afterwards. It returns null
     * if the pool was empty or is empty after the close. Example: with pool [A, B], B is closed,
     * and if that removes B, A is shown and returned.
     */
    public static BaseDialog closeTopAndShowNext() {
        BaseDialog dialog;
        if (dialogPool != null && dialogPool.size() > 0) {
            dialog = dialogPool.get(dialogPool.size() - 1);
            dialog.closeDialog();
            // The size is read again because closeDialog may have shrunk the pool; without this
            // check, get(-1) would throw on a pool that has emptied.
            if (dialogPool.size() > 0) {
                dialog = dialogPool.get(dialogPool.size() - 1);
                if (dialog != null) {
                    dialog.show();
                    return dialog;
                }
            }
        }
        return null;
    }

    /**
     * Calls hide, not closeDialog, on the top entry; an empty pool does nothing.
     */
    public static void hideTop() {
        if (dialogPool != null && dialogPool.size() > 0) {
            BaseDialog dialog = dialogPool.get(dialogPool.size() - 1);
            dialog.hide();
        }
    }

    /**
     * A resource id of 0 for the title or either button becomes a null string. The content id is
     * always resolved, so it must be a real id. The dialog is then built reflectively from
     * (Activity, title, message, cancel, confirm, callback).
     */
    public static void showConfirmDialog(Activity activity, int titleId, int content, int buttonCancel, int buttonConfirm, BaseCallback callback) {
        String title = titleId == 0 ? null : activity.getString(titleId);
        String msg = activity.getString(content);
        String cancel = buttonCancel == 0 ? null : activity.getString(buttonCancel);
        String confirm = buttonConfirm == 0 ? null : activity.getString(buttonConfirm);
        showDialogWithArgs(ConfirmDialog.class, activity,
                new Class[]{String.class, String.class, String.class, String.class, BaseCallback.class},
                new Object[]{title, msg, cancel, confirm, callback});
    }

    /**
     * Uses the same rule as showConfirmDialog: a 0 id for the title or button becomes null.
     * AlertDialog needs a public (Activity, String, String, String, ConfirmCallback) constructor.
     */
    public static void showAlertDialog(Activity activity, int titleId, int content, int buttonRes, ConfirmCallback callback) {
        String title = titleId == 0 ? null : activity.getString(titleId);
        String msg = activity.getString(content);
        String button = buttonRes == 0 ? null : activity.getString(buttonRes);
        showDialogWithArgs(AlertDialog.class, activity,
                new Class[]{String.class, String.class, String.class, ConfirmCallback.class},
                new Object[]{title, msg, button, callback});
    }

    public static void showLoadingDialog(Activity activity) {
        showDialog(LoadingDialog.class, activity);
    }

    /**
     * Closes only the first LoadingDialog found, scanning from the bottom of the pool. Breaking
     * right after closeDialog also avoids advancing the iterator over a list that the close may
     * have changed.
     */
    public static void closeLoadingDialog() {
        if (dialogPool != null && dialogPool.size() > 0) {
            BaseDialog dialog;
            for (Iterator<BaseDialog> iterator = dialogPool.iterator(); iterator.hasNext(); ) {
                dialog = iterator.next();
                if (dialog != null) {
                    // The class must match exactly, so subclasses of LoadingDialog are not closed
                    // here.
                    if (dialog.getClass() == LoadingDialog.class) {
                        dialog.closeDialog();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reuses a showing pooled dialog of the exact same class bound to the same Activity. Other
     * dialogs of that class are closed. Otherwise it builds a new one through a public
     * (Activity) constructor. Returns null if construction fails.
     */
    public static BaseDialog obtainDialog(Class<?> dialogClass, Activity activity) {
        return obtainDialogWithArgs(dialogClass, activity, new Class[0], new Object[0]);
    }

    /**
     * If construction failed and obtainDialog returned null, the dialog is simply not shown.
     */
    public static void showDialog(Class dialogClass, Activity activity) {
        BaseDialog dialog = obtainDialog(dialogClass, activity);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The first showing instance of exactly dialogClass bound to this Activity is returned as it
     * is, and the new args are ignored. Every same-class entry met before it that fails the test
     * is closed. If none matches, a new dialog is built from a public constructor with Activity
     * followed by paramTypes. Nothing is shown here.
     */
    public static BaseDialog obtainDialogWithArgs(Class<?> dialogClass, Activity activity,
                                                  Class[] paramTypes, Object[] args) {
        BaseDialog dialog = null;

        if (dialogPool != null && dialogPool.size() > 0) {
            // A copy is walked, because closing a dialog removes it from the pool. A hidden
            // dialog is closed, not reused.
            for (Iterator<BaseDialog> iterator = new ArrayList<>(dialogPool).iterator(); iterator.hasNext(); ) {
                dialog = iterator.next();
                if (dialog != null) {
                    if (dialog.getClass() == dialogClass) {
                        if (dialog.getActivityContext() == activity && dialog.isShowing()) {
                            return dialog;
                        } else {
                            dialog.closeDialog();
                        }
                    }
                }
            }
        }

        // This check runs after the pool scan, so mismatched arrays can still return a reused
        // dialog; only the build path throws this unchecked exception.
        if (paramTypes.length != args.length) {
            throw new RuntimeException("参数错误:长度不一致");
        }

        try {
            int length = paramTypes.length;
            // Example: paramTypes {String} becomes {Activity, String} and args {url} becomes
            // {activity, url}, which is how BindEmailPresenter builds WebAgreementDialog.
            Class[] params = new Class[length + 1];
            params[0] = Activity.class;
            System.arraycopy(paramTypes, 0, params, 1, length);

            // getConstructor matches only public constructors with exactly these declared types. A
            // missing constructor, or an exception thrown inside it, lands in the catch and yields
            // null.
            Constructor<?> constructor = dialogClass.getConstructor(params);
            constructor.setAccessible(true);

            Object[] parameters = new Object[length + 1];
            parameters[0] = activity;
            System.arraycopy(args, 0, parameters, 1, length);

            dialog = (BaseDialog) constructor.newInstance(parameters);
            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * Works like obtainDialogWithArgs but also calls show, including on a reused dialog that is
     * already showing. Returns that dialog, or null if building failed.
     */
    public static BaseDialog showDialogWithArgs(Class dialogClass, Activity activity,
                                                Class[] paramTypes, Object[] args) {
        BaseDialog dialog = obtainDialogWithArgs(dialogClass, activity, paramTypes, args);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Returns the last pooled entry, which may itself be null, or null when the pool is empty.
     */
    public static synchronized BaseDialog getCurrentDialog() {
        Log.d(TAG, "DialogManager->getCurrent");
        BaseDialog current = null;
        if (dialogPool != null && !dialogPool.isEmpty()) {
            int topIndex = dialogPool.size() - 1;
            current = dialogPool.get(topIndex);
        }
        return current;
    }

}
