/*
 * Turns any Serializable object into a byte array with Java object serialization and back again;
 * deserialize maps a null array to null, so an absent cache entry simply reads as null.
 */
package com.jalnovia.sessionManage.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化工具类(Java对象序列化)
 *
 */

public class SerializeUtil {
	/**
	 * 序列化对象
	 * return 字节数组
	 */
	public static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing first flushes the object stream's buffered bytes into the array, so toByteArray
		// returns the complete stream.
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * 反序列化对象,字节数组为null时(redis中无此key)返回null
	 */
	public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		if (bytes == null) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
