/*
 * Fills a Model subclass from a JSON object by reflection. For each field declared directly on the
 * object's runtime class, it looks for a setter named "set" plus the capitalised field name that
 * takes exactly the field's type. It then reads the same-named key, converts the value by field
 * type and invokes the setter. Inherited fields, fields without a matching setter, keys missing
 * from the JSON and unhandled field types are skipped. Any other failure is rethrown as a
 * RuntimeException, which stops binding the remaining fields while leaving the ones already set.
 */
package com.solvanex.component.api;

import com.solvanex.component.model.Model;
import com.solvanex.component.store.Store;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonModelBinder {

	public static void fillFromJson(Model object, JSONObject jsonObject) {
		Class<?> clas = object.getClass();

		Field[] fields = clas.getDeclaredFields();
		Object transValue;
		String fieldName;
		Class<?> fieldType;
		Method setMethod;

		for (Field attribute : fields) {
			fieldName = attribute.getName();
			fieldType = attribute.getType();

			try {
				// For a field "jobId" of type long, this looks for setJobId(long). A setter
				// declared with Long instead would not match, and the field is skipped.
				setMethod = clas.getDeclaredMethod("set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1), fieldType);
				// org.json's get throws JSONException for a missing key, which the catch below
				// treats as "skip this field".
				if (jsonObject.get(fieldName) != null && jsonObject.get(fieldName).toString() != "null") {
					if (fieldType.equals(int.class) || fieldType.equals(Integer.class)) {
						transValue = jsonObject.getInt(fieldName);
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(boolean.class) || fieldType.equals(Boolean.class)) {
						transValue = jsonObject.getBoolean(fieldName);
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(double.class) || fieldType.equals(Double.class)) {
						transValue = jsonObject.getDouble(fieldName);
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(long.class) || fieldType.equals(Long.class)) {
						transValue = jsonObject.getLong(fieldName);
						setMethod.invoke(object, transValue);
					} else if (fieldType.getSuperclass() == Store.class) {
						transValue = fieldType.getConstructor(new Class<?>[]{JSONArray.class}).newInstance(jsonObject.getJSONArray(fieldName));
						setMethod.invoke(object, transValue);
					} else if (fieldType.getSuperclass() == Model.class) {
						transValue = fieldType.getConstructor(new Class<?>[]{JSONObject.class}).newInstance(jsonObject.getJSONObject(fieldName));
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(int[].class)) {
						JSONArray subJsonArray = jsonObject.getJSONArray(fieldName);
						transValue = new int[subJsonArray.length()];
						for (int i = 0; i < subJsonArray.length(); i++)
							((int[])transValue)[i] = (int)subJsonArray.get(i);
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(long[].class)) {
						JSONArray subJsonArray = jsonObject.getJSONArray(fieldName);
						transValue = new long[subJsonArray.length()];
						for (int i = 0; i < subJsonArray.length(); i++)
							((long[])transValue)[i] = subJsonArray.getLong(i);
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(String[].class)) {
						JSONArray subJsonArray = jsonObject.getJSONArray(fieldName);
						transValue = new String[subJsonArray.length()];
						for (int i = 0; i < subJsonArray.length(); i++)
							((String[])transValue)[i] = (String)subJsonArray.get(i);
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(ArrayList.class)) {
						JSONArray subJsonArray = jsonObject.getJSONArray(fieldName);
						transValue = new ArrayList<Long>();
						for (int i = 0; i < subJsonArray.length(); i++)
							((ArrayList<Long>)transValue).add(subJsonArray.getLong(i));
						setMethod.invoke(object, transValue);
					} else if (fieldType.equals(String.class)) {
						transValue = jsonObject.getString(fieldName);
						setMethod.invoke(object, transValue);
					} 
				}
			} catch (NoSuchMethodException e) {
				// No corresponding set method, proceed.
			} catch (JSONException e) {
				// No corresponding json entry, proceed.
			} catch (NullPointerException e) {
				// No corresponding json entry, proceed.
			} catch (Exception e) {
				// Reflection failures such as a missing constructor or a setter that throws end up
				// here.
				throw new RuntimeException(e);
			}
		}
	}
}
