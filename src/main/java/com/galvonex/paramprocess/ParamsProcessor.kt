/*
 * Keeps a registry of ParamsProcess handlers and passes one JSONObject to each in turn. Handlers
 * sit in a linked set, so they run in the order they were added, and adding the same instance
 * twice has no effect. BaseParamsProcess stores the object before calling onJsonParsed, so its
 * helpers work only during or after a process call.
 */
package com.galvonex.paramprocess

import com.melvenix.android.data.team.AppPreferences
import com.galvonex.logging.Logger

import org.json.JSONObject

object ParamsProcessor {

    private val processors = linkedSetOf<ParamsProcess>()

    private val TAG = ParamsProcessor::class.java.simpleName

    fun addProcessor(iParamsProcess: ParamsProcess) {
        processors.add(iParamsProcess)
    }

    fun dispatch(jsonObject: JSONObject) {
        processors.forEach {
            Logger.d(TAG, "parse : ${it.javaClass.canonicalName}")
            it.process(jsonObject)
        }
    }

    interface ParamsProcess {
        fun process(jsonObject: JSONObject)
    }

    abstract class BaseParamsProcess : ParamsProcess {

        private lateinit var jsonObject: JSONObject

        override fun process(jsonObject: JSONObject) {
            this.jsonObject = jsonObject
            onJsonParsed()
        }

        fun saveIntCompanyPrefs(key : String,defalutValue : Int = 0){
            // optInt falls back to the default when the key is missing or not convertible. For
            // example, a missing key stores 0.
            val value = optInt(key,defalutValue)
            AppPreferences.getCompanyPrefs().putInt(key,value)
        }

        abstract fun onJsonParsed()

        fun optInt(key: String, defaultValue: Int): Int = jsonObject.optInt(key, defaultValue)
    }

}
