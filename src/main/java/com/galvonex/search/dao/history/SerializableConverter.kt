/*
 * Lets Room store any Serializable field as a byte array using Java object serialization, and
 * rebuild it when reading. Null maps to null in both directions.
 */
package com.galvonex.search.dao.history

import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class SerializableConverter {
    @TypeConverter
    fun deserialize(bs: ByteArray?): Serializable? {
        if (null == bs) {
            return null
        }
        var ins: ByteArrayInputStream? = null
        var objectInputStream: ObjectInputStream? = null
        try {
            ins = ByteArrayInputStream(bs)
            objectInputStream = ObjectInputStream(ins)
            // Any read failure, such as corrupt bytes or a changed class, is printed and yields
            // null instead of throwing, so the entity gets a null searchInfo.
            return objectInputStream.readObject() as Serializable
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ins?.close()
            objectInputStream?.close()
        }
        return null
    }

    @TypeConverter
    fun serialize(serializable: Serializable?): ByteArray? {
        if (null == serializable) {
            return null
        }
        var outputStream: ByteArrayOutputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        try {
            outputStream = ByteArrayOutputStream()
            objectOutputStream = ObjectOutputStream(outputStream)
            objectOutputStream.writeObject(serializable)
            // Flushing before toByteArray pushes the object stream's buffered bytes into
            // outputStream, so the returned array holds the whole object.
            objectOutputStream.flush()
            return outputStream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            outputStream?.close()
            objectOutputStream?.close()
        }
        return null
    }
}
