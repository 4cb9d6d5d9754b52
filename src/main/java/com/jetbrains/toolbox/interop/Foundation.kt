/*
 * Loads the macOS Foundation library through JNA once, when this object is first used, and keeps
 * its objc_msgSend entry point for sending Objective-C messages. Callers look up classes with
 * getClass, turn method names into selectors, and pass both to invoke, which puts receiver and
 * selector ahead of the arguments and wraps the native long result in an ID.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Function
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import org.tinylog.kotlin.Logger
import java.lang.reflect.Proxy

internal object Foundation {

    private val foundation: NativeInteropFoundationMac

    private val myObjcMsgSend: Function

    const val kCFStringEncodingUTF16LE = 0x14000100

    init {
        try {
            // POINTER_SIZE is in bytes, and shifting left by 3 multiplies by 8, so 8 bytes logs
            // 64.
            val bits = Native.POINTER_SIZE shl 3
            Logger.info("$bits bit system detected")
        } catch (th: Throwable) {
            Logger.error(th, "Could not detect system bitness")
        }

        foundation = Native.load(
            "Foundation",
            NativeInteropFoundationMac::class.java,
            mapOf(Library.OPTION_STRING_ENCODING to "UTF-8")
        )

        // The proxy's handler exposes the underlying NativeLibrary, from which objc_msgSend is
        // fetched as a raw Function that accepts any argument list.
        val handler = Proxy.getInvocationHandler(foundation) as Library.Handler

        myObjcMsgSend = handler
            .nativeLibrary
            .getFunction("objc_msgSend")
    }

    // Builds the objc_msgSend argument list: receiver, selector, then the method arguments
    private fun prepInvoke(target: ID, selector: Pointer, args: Array<out Any>): Array<Any?> {
        val invokeArgs = arrayOfNulls<Any>(args.size + 2)
        invokeArgs[0] = target
        invokeArgs[1] = selector
        // With no method arguments the array holds only receiver and selector.
        System.arraycopy(args, 0, invokeArgs, 2, args.size)
        return invokeArgs
    }

    @JvmStatic
    fun getClass(name: String): ID {
        return foundation.objc_getClass(name)
    }

    @JvmStatic
    fun invoke(obj: ID, method: String, vararg args: Any): ID {
        return invoke(obj, createSelector(method), *args)
    }

    @JvmStatic
    fun invoke(obj: ID, method: Pointer, vararg args: Any): ID {
        val invokeArgs = prepInvoke(obj, method, args)
        return ID(myObjcMsgSend.invokeLong(invokeArgs))
    }

    @JvmStatic
    fun createSelector(sel: String): Pointer {
        return foundation.sel_registerName(sel)
    }

    @JvmStatic
    fun convertCFEncodingToNS(cfEncoding: Long): Long {
        // Keeps only the low 40 bits of the converted encoding.
        return 0xffffffffffL and foundation.CFStringConvertEncodingToNSStringEncoding(
            cfEncoding
        )
    }

    @JvmStatic
    fun nsString(str: String): ID {
        return NSString.create(str)
    }
}
