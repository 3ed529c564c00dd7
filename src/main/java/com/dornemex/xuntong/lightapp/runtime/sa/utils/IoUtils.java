/*
 * Character-stream helpers: copy a Reader to a Writer through a 4096-char buffer, read an
 * InputStream to a String in a given charset, write a String's bytes, and close resources while
 * ignoring IOException. Neither the copy nor the read methods close or flush the streams they are
 * given.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.dornemex.xuntong.lightapp.runtime.sa.stream.StringBuilderWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Input/output utils
 * 
 */
public class IoUtils
{

	public static final char DIR_SEPARATOR = File.separatorChar;

	public static final String LINE_SEPARATOR;

	/**
	 * Prints an empty line through a PrintWriter into a string buffer, so LINE_SEPARATOR holds
	 * exactly what println emits on this platform.
	 */
	static
	{
		StringBuilderWriter buf = new StringBuilderWriter(4);
		PrintWriter out = new PrintWriter(buf);
		out.println();
		LINE_SEPARATOR = buf.toString();
		out.close();
	}

	public static long copyWithBuffer(final Reader input, final Writer output,
			char[] buffer) throws IOException
	{
		long count = 0;
		int n = 0;
		// Reads until end of stream (-1), writing each chunk and summing chunk lengths; an empty
		// reader returns 0.
		while (-1 != (n = input.read(buffer)))
		{
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static String readToString(final InputStream input,
			final Charset encoding) throws IOException
	{
		final StringBuilderWriter sw = new StringBuilderWriter();
		copyStream(input, sw, encoding);
		return sw.toString();
	}

	public static void copyStream(final InputStream input,
			final Writer output, final Charset encoding) throws IOException
	{
		final InputStreamReader in = new InputStreamReader(input,
				CharsetHelper.toCharset(encoding));
		copy(in, output);
	}

	public static void writeString(final String data,
			final OutputStream output, final Charset encoding)
			throws IOException
	{
		if (data != null)
		{
			output.write(com.dornemex.xuntong.lightapp.runtime.sa.stream.StringEncoding
					.getBytes(data, CharsetHelper.toCharset(encoding)));
		}
	}

	public static void closeQuietly(Closeable closeable)
	{
		try
		{
			if (closeable != null)
			{
				closeable.close();
			}
		}
		catch (IOException ioe)
		{
			// ignore
		}
	}

	public static void closeQuietly(InputStream input)
	{
		// The cast selects the Closeable overload; without it this call would resolve to itself
		// and recurse forever.
		closeQuietly((Closeable) input);
	}

	public static void closeQuietly(OutputStream output)
	{
		closeQuietly((Closeable) output);
	}

	public static int copy(final Reader input, final Writer output)
			throws IOException
	{
		long count = copyLarge(input, output);
		// Counts past Integer.MAX_VALUE return -1 even though the whole stream was copied;
		// copyLarge gives the exact count.
		if (count > Integer.MAX_VALUE)
		{
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(final Reader input, final Writer output)
			throws IOException
	{
		return copyWithBuffer(input, output, new char[4 * 1024]);
	}
}
