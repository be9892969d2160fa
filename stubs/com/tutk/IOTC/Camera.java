/*
 * Stand-in for the TUTK IOTC SDK's Camera, written from this app's callers: one session to a camera
 * with its channels, IO controls, video frames, snapshot and recording, and the LAN search. The
 * camera is the camera stand-in (stubs/standin/CameraStandIn.java), reached over TCP at the system
 * property iotc.server ("host:port", default 127.0.0.1:32100).
 *
 * Wire protocol, both ways: frames of four big-endian ints (kind, channel, type, length) and length
 * bytes. HELLO carries the UID and is answered with type 2 (channel = session mode) or 4; START
 * carries "account\0password" and is answered with type 2 (data = service type int) or 5; IOCTRL
 * carries an IO control type and its bytes; SHOW turns a channel's frames on (type 1) or off (0);
 * FRAME is one JPEG; SEARCH is answered with lines "UID IP" (type = port); WIFI is "ssid\0password".
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners hear from the camera's own thread. A session logs in with its first channel, so that
 * channel's result (2 connected or 5 wrong password) is reported as the session's result too;
 * before it the session reports 1 connecting, and 4 unknown device, 8 connection failed or, once
 * up, 3 disconnected when the camera goes away. disconnect() itself reports nothing.
 */
public class Camera {
	static final int HELLO = 1, START = 2, IOCTRL = 3, SHOW = 4, FRAME = 5, SEARCH = 6;

	private final CopyOnWriteArrayList<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private volatile Session mSession;
	private final Set<Integer> mShown = new CopyOnWriteArraySet<Integer>();
	private final Map<Integer, Bitmap> mFrames = new ConcurrentHashMap<Integer, Bitmap>();
	private OutputStream mRecord;
	private int mRecordChannel;
	private boolean mListening;
	private boolean mSpeaking;

	/** Nothing to set up: each session opens its own connection. */
	public static void init() {
	}

	/** Asks the camera stand-in for its cameras; none when it cannot be reached. */
	public static st_LanSearchInfo[] SearchLAN() {
		List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
		try {
			Socket socket = open();
			try {
				socket.getOutputStream().write(frame(SEARCH, 0, 0, new byte[0]));
				Frame reply = new Frame(new DataInputStream(socket.getInputStream()));
				for (String line : new String(reply.data, "UTF-8").split("\n")) {
					String[] uidAndIp = line.split(" ");
					if (uidAndIp.length == 2) {
						found.add(new st_LanSearchInfo(uidAndIp[0].getBytes(),
								uidAndIp[1].getBytes(), reply.type));
					}
				}
			} finally {
				socket.close();
			}
		} catch (IOException e) {
		}
		return found.toArray(new st_LanSearchInfo[found.size()]);
	}

	private static Socket open() throws IOException {
		String server = System.getProperty("iotc.server", "127.0.0.1:32100");
		int colon = server.lastIndexOf(':');
		return new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
	}

	private static byte[] frame(int kind, int channel, int type, byte[] data) {
		return ByteBuffer.allocate(16 + data.length).putInt(kind).putInt(channel).putInt(type)
				.putInt(data.length).put(data).array();
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		mListeners.addIfAbsent(listener);
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		mListeners.remove(listener);
	}

	/** Opens a session to the camera with this UID, dropping any earlier one. */
	public void connect(String uid) {
		closeSession();
		mSession = new Session(uid);
		mSession.start();
	}

	/** The password goes with start(), which opens the channel. */
	public void connect(String uid, String pwd) {
		connect(uid);
	}

	public void disconnect() {
		closeSession();
	}

	private void closeSession() {
		Session session = mSession;
		mSession = null;
		if (session != null) {
			session.close();
		}
	}

	/** Opens a channel of the session; the camera checks the password. */
	public void start(int avChannel, String viewAccount, String viewPassword) {
		send(START, avChannel, 0, (viewAccount + "\0" + viewPassword).getBytes());
	}

	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		send(IOCTRL, avChannel, type, data);
	}

	private void send(int kind, int channel, int type, byte[] data) {
		Session session = mSession;
		if (session != null) {
			session.send(frame(kind, channel, type, data));
		}
	}

	public boolean isSessionConnected() {
		Session session = mSession;
		return session != null && session.connected;
	}

	public boolean isChannelConnected(int avChannel) {
		Session session = mSession;
		return session != null && session.channels.containsKey(avChannel);
	}

	/** As the camera reported it when the channel opened (clear bit = supported); -1 before. */
	public int getChannelServiceType(int avChannel) {
		Session session = mSession;
		Integer type = session == null ? null : session.channels.get(avChannel);
		return type == null ? -1 : type;
	}

	public int getSessionMode() {
		Session session = mSession;
		return session == null ? -1 : session.mode;
	}

	/** The camera's address as text bytes, null without a session. */
	public byte[] getIp() {
		Session session = mSession;
		return session == null ? null : session.ip;
	}

	/** Frames of the channel are decoded and handed on from now on (the flag is not used). */
	public void startShow(int avChannel, boolean flag) {
		mShown.add(avChannel);
		if (isChannelConnected(avChannel)) {
			send(SHOW, avChannel, 1, new byte[0]);
		}
	}

	public void stopShow(int avChannel) {
		mShown.remove(avChannel);
		send(SHOW, avChannel, 0, new byte[0]);
	}

	/** The latest frame of the channel, or null. */
	public Bitmap Snapshot(int avChannel) {
		return mFrames.get(avChannel);
	}

	/** Writes the channel's JPEG frames one after another to path (the mode is not used). */
	public synchronized boolean startRecord(int avChannel, String path, int mode) {
		try {
			mRecord = new FileOutputStream(path);
			mRecordChannel = avChannel;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized boolean stopRecord(int avChannel) {
		if (mRecord == null) {
			return false;
		}
		try {
			mRecord.close();
		} catch (IOException e) {
		}
		mRecord = null;
		return true;
	}

	public synchronized boolean isRecord() {
		return mRecord != null;
	}

	private synchronized void record(int avChannel, byte[] jpeg) {
		if (mRecord != null && avChannel == mRecordChannel) {
			try {
				mRecord.write(jpeg);
			} catch (IOException e) {
			}
		}
	}

	/** Audio is not carried: listening and speaking only switch state. */
	public void startListening(int avChannel) {
		mListening = true;
	}

	public void stopListening(int avChannel) {
		mListening = false;
	}

	public void startSpeaking(int avChannel) {
		mSpeaking = true;
	}

	public void stopSpeaking(int avChannel) {
		mSpeaking = false;
	}

	private static class Frame {
		int kind, channel, type;
		byte[] data;

		Frame(DataInputStream in) throws IOException {
			kind = in.readInt();
			channel = in.readInt();
			type = in.readInt();
			data = new byte[in.readInt()];
			in.readFully(data);
		}
	}

	/** One connection: frames sent before it is open wait in order behind the HELLO. */
	private class Session extends Thread {
		private final String mUid;
		private Socket mSocket;
		private OutputStream mOut;
		private final List<byte[]> mPending = new ArrayList<byte[]>();
		private boolean mClosed;
		private boolean mLoggedIn;
		private long mInfoTime;
		private int mInfoBytes, mInfoFrames, mFrameCount;
		volatile boolean connected;
		volatile int mode = -1;
		volatile byte[] ip;
		final Map<Integer, Integer> channels = new ConcurrentHashMap<Integer, Integer>();

		Session(String uid) {
			mUid = uid;
			setDaemon(true);
		}

		synchronized void send(byte[] frame) {
			if (mClosed) {
				return;
			}
			if (mOut == null) {
				mPending.add(frame);
				return;
			}
			try {
				mOut.write(frame);
			} catch (IOException e) {
			}
		}

		synchronized void close() {
			mClosed = true;
			connected = false;
			channels.clear();
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
			}
		}

		synchronized boolean isClosed() {
			return mClosed;
		}

		@Override
		public void run() {
			reportSession(1);
			try {
				Socket socket = open();
				synchronized (this) {
					if (mClosed) {
						socket.close();
						return;
					}
					mSocket = socket;
					mOut = socket.getOutputStream();
					mOut.write(frame(HELLO, 0, 0, mUid.getBytes()));
					for (byte[] frame : mPending) {
						mOut.write(frame);
					}
				}
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					Frame frame = new Frame(in);
					if (isClosed()) {
						return;
					}
					handle(frame);
				}
			} catch (IOException e) {
				if (!isClosed()) {
					boolean wasUp = connected;
					close();
					reportSession(wasUp ? 3 : 8);
				}
			}
		}

		private void handle(Frame f) {
			switch (f.kind) {
			case HELLO:
				if (f.type != 2) {
					close();
					reportSession(f.type);
					break;
				}
				mode = f.channel;
				ip = mSocket.getInetAddress().getHostAddress().getBytes();
				connected = true;
				break;
			case START:
				if (f.type == 2) {
					channels.put(f.channel, ByteBuffer.wrap(f.data).getInt());
					if (mShown.contains(f.channel)) {
						send(frame(SHOW, f.channel, 1, new byte[0]));
					}
				}
				for (IRegisterIOTCListener listener : mListeners) {
					listener.receiveChannelInfo(Camera.this, f.channel, f.type);
				}
				if (!mLoggedIn) {
					mLoggedIn = true;
					reportSession(f.type);
				}
				break;
			case IOCTRL:
				for (IRegisterIOTCListener listener : mListeners) {
					listener.receiveIOCtrlData(Camera.this, f.channel, f.type, f.data);
				}
				break;
			case FRAME:
				showFrame(f.channel, f.data);
				break;
			}
		}

		private void showFrame(int avChannel, byte[] jpeg) {
			if (!mShown.contains(avChannel)) {
				return;
			}
			Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			if (bmp == null) {
				return;
			}
			mFrames.put(avChannel, bmp);
			record(avChannel, jpeg);
			for (IRegisterIOTCListener listener : mListeners) {
				listener.receiveFrameData(Camera.this, avChannel, bmp);
			}
			// Once a second: bit rate in kbit/s and frames per second.
			mInfoBytes += jpeg.length;
			mInfoFrames++;
			mFrameCount++;
			long now = System.currentTimeMillis();
			if (now - mInfoTime >= 1000) {
				for (IRegisterIOTCListener listener : mListeners) {
					listener.receiveFrameInfo(Camera.this, avChannel, mInfoBytes * 8L / (now - mInfoTime),
							(int) (mInfoFrames * 1000L / (now - mInfoTime)), 1, mFrameCount, 0);
				}
				mInfoTime = now;
				mInfoBytes = 0;
				mInfoFrames = 0;
			}
		}

		private void reportSession(int resultCode) {
			for (IRegisterIOTCListener listener : mListeners) {
				listener.receiveSessionInfo(Camera.this, resultCode);
			}
		}
	}
}
