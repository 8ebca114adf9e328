/*
 * Reads and changes per-app app-op modes through the platform AppOpsManager, reaching its hidden
 * methods and fields by reflection. A static initializer loads op codes, op names and op
 * permission strings from the service into arrays indexed together, builds them from opToName and
 * opToPermission when sOpNames is absent, and replaces the base class mode values. Instance
 * methods resolve an app's uid, invoke the hidden service method, and copy each returned platform
 * object into PackageOps or OpEntry by matching field names. Static helpers translate between op
 * codes, op names, permission strings and this app's string resources.
 */
package com.brilanor.appmaster.manager;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.brilanor.appmaster.CcmtApplication;
import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.appmaster.util.ReflectUtils;
import com.brilanor.library.b.CacheManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsManager extends AbstractPermissionsManager {
	public static final String OPNAME_FINE_LOCATION = "FINE_LOCATION";
	/**
	 * 权限默认不可用
	 */
	public static boolean isEnable=false;

	public static boolean isEnablePermissions;
	
	/**
	 * Returned by checkOpNoThrow when the reflective call fails. The static block replaces it with
	 * the service's OP_NONE, or with -1 if that field is absent.
	 */
	private static int OP_NONE=-1;
	
	/**
	 * 服务名称
	 */
	private static final String APP_OPS_SERVICE = "appops";

	/**
	 * 全部权限的key
	 */
	private static int[] allPermissionssArray;
	/**
	 * 全部权限的描述
	 */
	private static int[] allPermissionssDescriptionArray;
	/**
	 * 全部权限的名字
	 */
	private static int[] allPermissionssNameArray;
	/**
	 * The lookups below return sOpCode[i] at the index where sOpNames or sOpPerms matched, so the
	 * three arrays are treated as parallel.
	 */
	public static Integer[] sOpCode;
	/**
	 * 权限名称数组
	 */
	public static String[]	sOpNames;
	/**
	 * Permission string for each op, indexed like sOpNames. An entry may be null, and
	 * findOpCodeByPermission skips such entries.
	 */
	private static String[]	sOpPerms;
	static {
		// All of the reflective loading below runs only when SDK_INT is at least 18.
		if (Build.VERSION.SDK_INT >= 18) {
			isEnable = true;
		}
		// The three resource arrays are parallel: a match at index i in the names array selects
		// index i in the permission and description arrays. A new entry must therefore go at the
		// same position in all three.
		allPermissionssArray = new int[] {
				R.string.per_1,
				R.string.per_4,
				R.string.per_6,
				R.string.per_11,
				R.string.per_14,
				R.string.per_16,
				R.string.per_19,
				R.string.per_24,
				R.string.per_25,
				R.string.per_26,
				R.string.per_27,
				R.string.per_28,
				R.string.per_43,
				R.string.per_47,
				R.string.per_51,
				R.string.per_55,
				R.string.per_59,
				R.string.per_61
				};

		allPermissionssDescriptionArray = new int[] {
				R.string.per_1_des,
				R.string.per_4_des,
				R.string.per_6_des,
				R.string.per_11_des,
				R.string.per_14_des,
				R.string.per_16_des,
				R.string.per_19_des,
				R.string.per_24_des,
				R.string.per_25_des,
				R.string.per_26_des,
				R.string.per_27_des,
				R.string.per_28_des,
				R.string.per_43_des,
				R.string.per_47_des,
				R.string.per_51_des,
				R.string.per_55_des,
				R.string.per_59_des,
				R.string.per_61_des
				};
		allPermissionssNameArray = new int[] {
				R.string.per_1_name,
				R.string.per_4_name,
				R.string.per_6_name,
				R.string.per_11_name,
				R.string.per_14_name,
				R.string.per_16_name,
				R.string.per_19_name,
				R.string.per_24_name,
				R.string.per_25_name,
				R.string.per_26_name,
				R.string.per_27_name,
				R.string.per_28_name,
				R.string.per_43_name,
				R.string.per_47_name,
				R.string.per_51_name,
				R.string.per_55_name,
				R.string.per_59_name,
				R.string.per_61_name
				 };


		if (isEnable) {

			Object appOpsService = CcmtApplication.application.getSystemService(APP_OPS_SERVICE);

			// 获取类常量
			sOpCode = ReflectUtils.obtainFieldIntValues(appOpsService, "OP_");
			sOpNames = (String[]) ReflectUtils.obtainFieldValue(appOpsService, "sOpNames");
			// Android 15 has no sOpNames/sOpPerms; the same tables stand behind opToName and
			// opToPermission, one entry per op code below _NUM_OP. Its OP_FLAG_* ints also start with
			// "OP_", so the codes are that range too.
			if (sOpNames == null) {
				// If this read yields null, the unboxing throws NullPointerException and class
				// initialization fails.
				int numOps = (Integer) ReflectUtils.obtainFieldValue(appOpsService, "_NUM_OP");
				sOpCode = new Integer[numOps];
				sOpNames = new String[numOps];
				sOpPerms = new String[numOps];
				// Codes are taken to be 0 to numOps-1, so index and code coincide. For example,
				// with numOps 3, sOpCode becomes {0,1,2} and sOpNames[1] is the name of op 1.
				for (int op = 0; op < numOps; op++) {
					sOpCode[op] = op;
					sOpNames[op] = AppOpsManager.opToName(op);
					sOpPerms[op] = AppOpsManager.opToPermission(op);
				}
			}
			
			CacheManager cache = CacheManager.getInstance();
			Boolean isLoad = null;
			// Loading counts as valid only when both arrays exist and have equal length, and the
			// outcome is stored in the process cache under a fixed key. On success isLoad is the
			// cached value, or true if nothing was cached, and even a cached false is non-null, so
			// the block below still runs. On failure isLoad stays null, and the mode values keep
			// their defaults.
			if (sOpCode != null && sOpNames != null && sOpCode.length == sOpNames.length) {
				isLoad = (Boolean) cache.get("lru_is_load_main_permissions_manager");
				if (isLoad == null) {
					isLoad = true;
					cache.put("lru_is_load_main_permissions_manager", true);
				}

			} else {
				cache.put("lru_is_load_main_permissions_manager", false);
			}

			if (isLoad != null) {

				// 获取类常量,取不到时为-1
				Object opNoneValue = ReflectUtils.obtainFieldValue(appOpsService, "OP_NONE");
				// Each value falls back to -1 when the service lacks the field. For example,
				// MODE_ASK becomes -1 if the service declares none.
				OP_NONE = opNoneValue == null ? -1 : (Integer) opNoneValue;
				Object modeAllowedValue = ReflectUtils.obtainFieldValue(appOpsService, "MODE_ALLOWED");
				MODE_ALLOWED = modeAllowedValue == null ? -1 : (Integer) modeAllowedValue;
				Object modeIgnoredValue = ReflectUtils.obtainFieldValue(appOpsService, "MODE_IGNORED");
				MODE_IGNORED = modeIgnoredValue == null ? -1 : (Integer) modeIgnoredValue;
				Object modeErroredValue = ReflectUtils.obtainFieldValue(appOpsService, "MODE_ERRORED");
				MODE_ERRORED = modeErroredValue == null ? -1 : (Integer) modeErroredValue;
				Object modeDefaultValue = ReflectUtils.obtainFieldValue(appOpsService, "MODE_DEFAULT");
				MODE_DEFAULT = modeDefaultValue == null ? -1 : (Integer) modeDefaultValue;
				Object modeAskValue = ReflectUtils.obtainFieldValue(appOpsService, "MODE_ASK");
				MODE_ASK = modeAskValue == null ? -1 : (Integer) modeAskValue;

				// 获取类字段
				if (sOpPerms == null) {
					sOpPerms = (String[]) ReflectUtils.obtainFieldValue(appOpsService, "sOpPerms");
				}
				
				// In the fallback path sOpCode is already 0 to numOps-1 in order, so this sort
				// leaves it unchanged.
				Arrays.sort(sOpCode);
				AppLog.log("OP_NONE -> " + OP_NONE);
				AppLog.log("MODE_ALLOWED -> " + MODE_ALLOWED);
				AppLog.log("MODE_IGNORED -> " + MODE_IGNORED);
				AppLog.log("MODE_ERRORED -> " + MODE_ERRORED);
				AppLog.log("MODE_DEFAULT -> " + MODE_DEFAULT);
				AppLog.log("MODE_ASK -> " + MODE_ASK);
				
				AppLog.log("sOpCode.length -> " + sOpCode.length);
				AppLog.log("Arrays.toString(sOpCode) -> " + Arrays.toString(sOpCode));
				
				AppLog.log("sOpNames.length -> " + sOpNames.length);
				AppLog.log("Arrays.toString(sOpNames) -> " + Arrays.toString(sOpNames));
				
				AppLog.log("sOpPerms.length -> " + sOpPerms.length);
				AppLog.log("Arrays.toString(sOpPerms) -> " + Arrays.toString(sOpPerms));
			}
		}
	}

	/**
	 * Constructing the first instance runs the static initializer, so the op tables are loaded
	 * (when SDK_INT is at least 18) before any instance method runs.
	 */
	public PermissionsManager(Context context) throws NoMainPermissionException, NoLoadCorrectException {
		super(context);
	}

	/**
	 * 从一个Object对象copy到另一个Object中
	 */
	private Object obtainFieldValue(Object source, Object targetObject) {
		// Copies each non-static field of source into the target field of the same name and skips
		// null values. It returns targetObject, or null if any reflective step fails; fields
		// copied before the failure stay set on the target.
		Object result = null;

		try {
			Class<?> targetClass = targetObject.getClass();

			// 拿到本类的所有字段
			Field[] fields = source.getClass().getDeclaredFields();

			// getDeclaredFields covers only the source's own class, so inherited fields are never
			// copied.
			for (Field field : fields) {

				// 如果这个字段是静态的，忽略
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}

				field.setAccessible(true);// 打开字段的访问

				// A source field with no same-named field in the target class ends the whole copy
				// with NoSuchFieldException.
				String name = field.getName();

				// 目标类中的同名字段
				Field targetField = targetClass.getDeclaredField(name);
				targetField.setAccessible(true);// 打开目标字段的访问

				Object value = field.get(source);

				if (value == null) {
					continue;
				}

				// 如果这个字段是List类型的
				if (targetClass == PackageOps.class) {
					// For a PackageOps target, the platform's entry list is rebuilt as OpEntry
					// objects, because mEntries holds that type.
					if (value instanceof List<?>) {
						value = obtainOpEntry((List<?>) value);
					}
				}

				// obtainOpEntry returns null for an empty list, so in that case mEntries is left
				// null rather than set.
				if (value != null) {
					targetField.set(targetObject, value);
				}
			}

			result = targetObject;

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			result = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			result = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	public static class NoOtherPermissionException extends Exception {
		private static final long serialVersionUID = 3415004395803319834L;

		NoOtherPermissionException(String message) {
			super(message);
		}
	}

	public static class NoMainPermissionException extends Exception {
		private static final long serialVersionUID = -3094136181280055631L;

		NoMainPermissionException(String message) {
			super(message);
		}
	}

	public static class NoLoadCorrectException extends Exception {
		private static final long serialVersionUID = -2606650368331756443L;

		NoLoadCorrectException(String message) {
			super(message);
		}
	}

	/**
	 * Boxes the lookup result. -1 means no op carries this permission or sOpPerms was never
	 * loaded.
	 */
	public static Integer permissionToOpCode(String permission) {
		return Integer.valueOf(findOpCodeByPermission(permission));
	}

	/**
	 * Linear search in which the first match wins, so if two ops share a permission, the code at
	 * the lower index is returned.
	 */
	private static int findOpCodeByPermission(String permission) {
		if (sOpPerms != null) {
			for (int i = 0; i < sOpPerms.length; i++) {
				if (sOpPerms[i] != null && sOpPerms[i].equals(permission)) {
					return sOpCode[i];
				}
			}
		}

		return -1;
	}

	/**
	 * op is used directly as an index into sOpNames. A negative value returns "", a value at
	 * or past sOpNames.length throws, and an op with no matching name resource returns null.
	 */
	public static String opToPermission(int op) {
		//先从常量数组里获得op名称
		if (op < 0)
			return "";
		String opName = sOpNames[op];
		//再从名字list里面寻找匹配的权限
		return findPermissionByOpName(opName);
	}

	/**
	 * Compares opName with each name resource string and returns the string at the same index. For
	 * example, a match at index 2 returns R.string.per_6. Resources are read again on every call.
	 */
	private static String findPermissionByOpName(String opName) {
		Resources res = CcmtApplication.application.getResources();
		for (int i = 0; i < allPermissionssNameArray.length; i++) {
			if (res.getString(allPermissionssNameArray[i]).equals(opName)) {
				return res.getString(allPermissionssArray[i]);
			}
		}
		return null;
	}

	/**
	 * Follows the same index rules as opToPermission but returns the description string.
	 */
	public static String opToPermissionDescription(int op) {
		//先从常量数组里获得op名称
		if(op<0)
			return "";
		String opName = sOpNames[op];
		//再从描述list里面寻找匹配的描述name
		return findPermissionDescriptionByOpName(opName);
	}

	private static String findPermissionDescriptionByOpName(String opName) {
		Resources res = CcmtApplication.application.getResources();
		// The loop runs over the description array's length but matches against the names array,
		// so both arrays must be the same length.
		for (int i = 0; i < allPermissionssDescriptionArray.length; i++) {
			if (res.getString(allPermissionssNameArray[i]).equals(opName)) { 
				return res.getString(allPermissionssDescriptionArray[i]);
			}
		}
		return null;
	}

	/**
	 * Returns the code at the index where sOpNames matches, or -1 when there is no match or
	 * sOpNames was never loaded.
	 */
	public static int opNameToOpCode(String opName) {

		if (sOpNames != null) {
			for (int i = 0; i < sOpNames.length; i++) {
				if (sOpNames[i].equals(opName)) {
					return sOpCode[i];
				}
			}
		}

		return -1;
	}
	
	/**
	 * Both perName and sOpPerms are dereferenced, so neither may be null.
	 */
	public static boolean isHavePer(String perName){
		boolean haveper=false;
		for(String per:sOpPerms){
		  if(perName.equals(per)){
			  haveper=true;
			  break;
		  }
		}
		return haveper;
	}
	
	/**
	 * Invokes the service's hidden setMode(int, int, String, int). Every reflective failure,
	 * including an exception thrown inside the platform (wrapped in InvocationTargetException), is
	 * printed and swallowed, so the caller gets no sign that the mode was not set.
	 */
	@Override
	public void setMode(int code, int uid, String packageName, int mode) {

		AppOpsManager appOpsService = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
		Class cls = appOpsService.getClass();

		Method method;

		try {
			method = cls.getDeclaredMethod("setMode", int.class, int.class, String.class, int.class);
			method.setAccessible(true);

			method.invoke(appOpsService, code, uid, packageName, mode);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Resolves the package's uid through PackageManager, then delegates. For a package that is not
	 * installed, the error is printed and nothing changes.
	 */
	@Override
	public void setMode(int code, String packageName, int mode) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);

			setMode(code, applicationInfo.uid, applicationInfo.packageName, mode);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Returns the mode int from the hidden checkOpNoThrow(int, int, String), or OP_NONE if any
	 * reflective step fails.
	 */
	@Override
	public int checkOpNoThrow(int op, int uid, String packageName) {
		AppOpsManager appOpsService = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
		Class cls = appOpsService.getClass();

		Method method;
		int result=OP_NONE;
		try {
			method = cls.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
			result = (Integer) method.invoke(appOpsService, op, uid, packageName);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns -1 when the package is not installed. Otherwise it returns the result of the uid
	 * overload.
	 */
	@Override
	public int checkOpNoThrow(int op, String packageName) {
		int result=-1;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			
			result= checkOpNoThrow(op, applicationInfo.uid, applicationInfo.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the package is not installed, when the reflective call fails, or when the
	 * service returns no entries.
	 */
	@Override
	public List<PackageOps> getOpsForPackage(String packageName, int[] ops) {
		List<PackageOps> packageOpses = null;
		ApplicationInfo applicationInfo = null;

		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (applicationInfo != null) {
			packageOpses = getOpsForPackage(applicationInfo, ops);
		}

		return packageOpses;

	}

	/**
	 * Passes the app's uid and package name with ops to the hidden getOpsForPackage, then converts
	 * the returned platform list.
	 */
	@Override
	public List<PackageOps> getOpsForPackage(ApplicationInfo app, int[] ops) {
		List<PackageOps> packageOps = null;

		if (app == null) {
			return null;
		}

		AppOpsManager appOpsService = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
		Class cls = appOpsService.getClass();

		Method method;
		try {
			method = cls.getDeclaredMethod("getOpsForPackage", int.class, String.class, int[].class);
			method.setAccessible(true);
			List<?> operations = (List<?>) method.invoke(appOpsService, app.uid, app.packageName, ops);

			packageOps = obtainPackageOps(operations);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return packageOps;
	}

	/**
	 * The int array is wrapped in an Object[] so that it reaches the hidden method as its single
	 * argument.
	 */
	@Override
	public List<PackageOps> getPackagesForOps(int[] ops) {
		List<PackageOps> packageOps = null;

		AppOpsManager appOpsService = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
		Class cls = appOpsService.getClass();

		Method method;
		try {

			method = cls.getDeclaredMethod("getPackagesForOps", new Class[] { int[].class });
			method.setAccessible(true);
			List<?> operations = (List<?>) method.invoke(appOpsService, new Object[] { ops });

			packageOps = obtainPackageOps(operations);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return packageOps;
	}

	/**
	 * Returns null for a null or empty list. An item whose field copy fails is still added,
	 * carrying whatever fields were set before the failure.
	 */
	private List<PackageOps> obtainPackageOps(List<?> list) {
		List<PackageOps> result = null;

		if (list != null) {
			int size = list.size();

			if (size != 0) {
				result = new ArrayList<PackageOps>();
				for (int i = 0; i < size; i++) {
					Object item = list.get(i);

					PackageOps ops = new PackageOps();

					obtainFieldValue(item, ops);

					result.add(ops);
				}
				
				if(result.size()==0){
					result=null;
				}
			}
		}
		return result;
	}

	/**
	 * Follows the same pattern for entries. A null or empty list gives null, which
	 * obtainFieldValue then leaves unset.
	 */
	private List<OpEntry> obtainOpEntry(List<?> list) {
		List<OpEntry> result = null;

		if (list != null) {
			int size = list.size();

			if (size != 0) {
				result = new ArrayList<OpEntry>();
				for (int i = 0; i < size; i++) {
					Object item = list.get(i);

					OpEntry opEntry = new OpEntry();

					obtainFieldValue(item, opEntry);

					result.add(opEntry);
				}
			}
		}
		return result;
	}

	/**
	 * Returns every installed package with its permission arrays filled in through
	 * GET_PERMISSIONS, without any filtering.
	 */
	@Override
	public List<PackageInfo> obtainPermissions() {
		List<PackageInfo> perPackageInfos = null;

		perPackageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);

		return perPackageInfos;
	}

}
