/*
 * Static helpers to search a view tree, read the window manager's list of attached root views by
 * reflection, and read string resources without throwing. The tree searches recurse depth-first
 * with the root checked before its children. The optional predicate is consulted only for views of
 * the requested type. The resource readers return an empty string on failure instead of an
 * exception.
 */
package com.pritatec.sdk;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.sdk.utils.Callback1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工具方法
 * 
 * 
 */
public class Utils {

	/**
	 * @param classType
	 * @param root
	 * @return 获取父控件下的第一个匹配类型或为其子类的控件
	 */
	public static <T extends View> T GetView(Class<T> classType, View root) {
		return GetView(classType, root, null);
	}

	/**
	 * @param classType
	 * @param root
	 * @param conditionCallback
	 * @return 获取父控件下的第一个匹配类型或为其子类并匹配符合条件的控件
	 */
	public static <T extends View> T GetView(Class<T> classType, View root,
			Callback1<Boolean, T> conditionCallback) {
		// Pre-order search: the root is tested first, then each child subtree in index order. The
		// first match ends the search and returns null when nothing matches.
		if (classType.isInstance(root)
				&& (conditionCallback == null || conditionCallback.call((T) root))) {
			return (T) root;
		}

		if (root instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) root;
			for (int i = 0; i < parent.getChildCount(); i++) {
				View v = parent.getChildAt(i);
				v = GetView(classType, v, conditionCallback);
				if (v != null) {
					return (T) v;
				}
			}
		}

		return null;
	}

	/**
	 * @param classType
	 * @param root
	 * @return 获取父控件下的所有匹配类型或为其子类的控件
	 */
	public static <T extends View> List<T> GetViews(Class<T> classType,
			View root) {
		return GetViews(classType, root, null);
	}

	/**
	 * 获取父控件下的所有匹配类型或为其子类并匹配符合条件的控件
	 * 
	 * @param classType
	 * @param root
	 * @return 获取父控件下的所有匹配类型或为其子类的控件
	 */
	public static <T extends View> List<T> GetViews(Class<T> classType,
			View root, Callback1<Boolean, T> conditionCallback) {
		List<T> list = new ArrayList<T>();
		// Collects every match in pre-order, so a parent always comes before the matches inside
		// it.
		if (classType.isInstance(root))
			if (conditionCallback == null || conditionCallback.call((T) root)) {
				list.add((T) root);
			}

		if (root instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) root;
			for (int i = 0; i < parent.getChildCount(); i++) {
				View v = parent.getChildAt(i);
				List<T> l = GetViews(classType, v, conditionCallback);
				list.addAll(l);
			}
		}

		return list;
	}

	/**
	 * @return 获取最顶部的弹框
	 */
	public static View GetTopView() {
		List<View> list = GetWindowManagerViews();
		// Returns the last entry of the window manager list, or null when the list is empty.
		if (list.size() > 0)
			return list.get(list.size() - 1);
		return null;
	}

	/**
	 * @return 用反射获取弹框列表
	 */
	public static List<View> GetWindowManagerViews() {
		try {
			// API 14–16 keep the views in WindowManagerImpl.getDefault(), and API 17+ keep them in
			// WindowManagerGlobal.getInstance(). Below 14, or when reflection fails, an empty list
			// is returned.
			if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
				Class<?> wmClass = Class
						.forName("android.view.WindowManagerImpl");
				Object wmInstance = wmClass.getMethod("getDefault")
						.invoke(null);
				return GetViewsFromWM(wmClass, wmInstance);
			} else if (Build.VERSION.SDK_INT >= 17) {
				Class<?> wmClass = Class
						.forName("android.view.WindowManagerGlobal");
				Object wmInstance = wmClass.getMethod("getInstance")
						.invoke(null);
				return GetViewsFromWM(wmClass, wmInstance);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return new ArrayList<View>();
	}

	private static List<View> GetViewsFromWM(Class wmClass, Object wmInstance)
			throws Exception {
		Field mViewsField = wmClass.getDeclaredField("mViews");
		mViewsField.setAccessible(true);

		Object mViews = mViewsField.get(wmInstance);
		// The private mViews field is read as a List or as a View[], and any other type yields an
		// empty list. Arrays.asList gives a fixed-size list backed by the array.
		if (mViews instanceof List) {
			return (List<View>) mViewsField.get(wmInstance);
		} else if (mViews instanceof View[]) {
			return Arrays.asList((View[]) mViewsField.get(wmInstance));
		} else {
			return new ArrayList<View>();
		}
	}

	/**
	 * @return 获取String资源
	 */
	public static String GetResString(Context context, int resId) {
		String value = "";
		try {
			value = context.getResources().getString(resId);
		} catch (Exception ex) {
			MiliLog.e("invalid res string, id:" + resId, ex);
		}
		return value;
	}
	
	/**
	 * @return 获取String资源
	 */
	public static String GetResString(Context context, String key) {
		String value = "";
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws, so the catch
		// below returns "".
		int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
		try {
			value = context.getResources().getString(resId);
		} catch (Exception ex) {
			MiliLog.e("invalid res string, key:" + key, ex);
		}
		return value;
	}
}
