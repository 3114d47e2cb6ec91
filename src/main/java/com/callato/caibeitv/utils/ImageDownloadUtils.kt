package com.callato.caibeitv.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 离线图文课件的本地存取：对象按路径序列化保存、读取
 */
class ImageDownloadUtils {

    companion object {

        /**
         * Writes the object to the path, creating the folders; false on any failure.
         */
        @JvmStatic
        fun saveSerializableObject(path: String, obj: Serializable): Boolean {
            return try {
                // Parent folders are made first, because FileOutputStream fails when they are
                // missing.
                FileUtils.createOrExistsFile(path)
                // Replaces any earlier content at the path.
                ObjectOutputStream(FileOutputStream(path)).use { it.writeObject(obj) }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * The object saved at the path, or null when it is missing or of another type.
         */
        @JvmStatic
        fun <T> getSerializableObject(path: String, cls: Class<T>): T? {
            val file = File(path)
            if (!file.exists()) {
                return null
            }
            return try {
                ObjectInputStream(FileInputStream(file)).use {
                    val obj = it.readObject()
                    // Another type gives null instead of a ClassCastException. Unreadable or
                    // incompatible data also gives null through the catch.
                    if (cls.isInstance(obj)) cls.cast(obj) else null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
