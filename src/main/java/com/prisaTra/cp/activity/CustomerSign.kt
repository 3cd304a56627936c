/*
 * Captures a handwritten signature in a view placed inside the layout's container and saves it as
 * a PNG. On creation, createPath first builds a scratch folder path under the configured folder
 * name, empties that folder, and picks a uniquely named file in the app's private directory. Only
 * then is the signature view built around that file. The clear and submit buttons share the static
 * SignatureView.isTouch flag to decide whether anything has been drawn.
 */
package com.prisaTra.cp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.prisaTra.cp.R
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.SignatureView

import kotlinx.android.synthetic.main.customer_sign.*

import java.io.File

class CustomerSign : AppCompatActivity() {

    /**
     * Nullable, but it is assigned in init before any listener is attached, so the !! uses in the
     * handlers only run once it exists.
     */
    private var mSignature: SignatureView? = null
    /**
     * Target PNG handed to the signature view; createPath must set it before init constructs the
     * view, or the lateinit access throws.
     */
    private lateinit var mypath: File
    /**
     * Scratch folder path ending in "/", filled by createPath and read by makeDirs.
     */
    private var tempDir: String = ""

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customer_sign)
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        // Runs first because the view constructor below needs mypath.
        createPath()

        mSignature = SignatureView(this, null, linearLayout, mypath)
        mSignature!!.setBackgroundColor(Color.WHITE)
        linearLayout.addView(
            mSignature,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setOnClickListener()
    }

    private fun setOnClickListener() {
        clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Resets the shared flag so a submit right after clear is rejected until the user
                // draws again.
                SignatureView.isTouch = false
                mSignature!!.clear()
            }
        })

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (SignatureView.isTouch) {
                    // The returned string is parsed as a Uri, and its path is shown to the user as
                    // confirmation.
                    val uri: String = mSignature!!.save(linearLayout)
                    Toast.makeText(
                        this@CustomerSign,
                        Uri.parse(uri).path,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@CustomerSign,
                        "Signature is required for the Agreement. Please add signature.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })

        // Keep the parent from intercepting touches while signing
        mSignature!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.parent.requestDisallowInterceptTouchEvent(true)
                // Returning false leaves the event unconsumed, so the signature view still
                // receives it for drawing.
                return false
            }
        })
    }

    private fun createPath() {

        // Both outer branches build the same path: the app's external files directory on API 19
        // and later, or the shared external storage root on earlier versions, plus the configured
        // folder name and a trailing slash.
        tempDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getExternalFilesDir(null).toString() + "/" + resources.getString(R.string.external_dir) + "/"
            } else {
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + resources.getString(R.string.external_dir) + "/"
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getExternalFilesDir(null).toString() + "/" + resources.getString(R.string.external_dir) + "/"
            } else {
                Environment.getExternalStorageDirectory()
                    .toString() + "/" + resources.getString(R.string.external_dir) + "/"
            }
        }

        val cw = ContextWrapper(applicationContext)
        // getDir creates the folder if it is absent; the output file lives here, apart from
        // tempDir.
        val directory = cw.getDir(resources.getString(R.string.external_dir), Context.MODE_PRIVATE)

        // The Boolean result is not used; a failure only produces a toast, and the file path is
        // still built.
        prepareDirectory()

        // The name joins date, time and a random double in [0,1), so two screens opened in the
        // same second get different files, e.g. "<date>_<time>_0.4213….png".
        val name = "${DateTimeUtils.getTodaysDate()}_${DateTimeUtils.getCurrentTime()}_${Math.random()}"
        val filename = "$name.png"
        mypath = File(directory, filename)

    }

    /**
     * Turns any exception from makeDirs into a toast and false instead of a crash during onCreate.
     */
    private fun prepareDirectory(): Boolean {
        return try {
            makeDirs()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                this,
                "Could not initiate File System.. Is Sdcard mounted properly?",
                Toast.LENGTH_SHORT
            ).show()
            false
        }
    }

    private fun makeDirs(): Boolean {
        //If there is no folder it will be created.
        val tempdir = File(tempDir)
        if (!tempdir.exists())
            tempdir.mkdirs()

        if (tempdir.isDirectory) {
            // listFiles returns null on an I/O error, which !! turns into an exception caught by
            // prepareDirectory. Every file already in the folder is deleted each time the screen
            // opens; a file that fails to delete is printed and skipped.
            val files = tempdir.listFiles()!!
            for (file: File in files) {
                if (!file.delete()) {
                    println("Failed to delete $file")
                }
            }
        }
        // True only when the folder exists as a directory after creation and cleanup.
        return (tempdir.isDirectory)
    }

}
