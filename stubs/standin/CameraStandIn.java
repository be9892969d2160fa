/*
 * Stand-in for the P2P IP cameras this app talks to, written from this app's callers. Plain JDK: it
 * runs as its own program (args: PORT UID:PASSWORD [UID:PASSWORD ...]) or inside a test. It listens
 * on 127.0.0.1 for the frames of com.tutk.IOTC.Camera (protocol at the top of
 * stubs/com/tutk/IOTC/Camera.java), refuses an unknown UID (4) and a wrong view password (5),
 * answers the app's IO controls in the byte layouts the app reads and keeps what is set, sends a
 * drawn JPEG five times a second on each shown channel, raises alarms (61635) and keeps them as SD
 * events, answers the LAN search, and after Wi-Fi credentials arrive announces its first UID on
 * UDP 127.0.0.1:8888 ("READY", the UID in 20 bytes, one 0 byte) five times, 500 ms apart.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

/**
 * Cameras by UID, and one thread per app connection.
 */
public class CameraStandIn {
	private static final int HELLO = 1, START = 2, IOCTRL = 3, SHOW = 4, FRAME = 5, SEARCH = 6, WIFI = 7;
	/** Service type of every channel (clear bit = supported): all but multiple streams. */
	private static final int SERVICE_TYPE = 0x800;
	private static final int SD_TOTAL_MB = 7580, SD_FREE_MB = 6000;

	private final int port;
	private ServerSocket server;
	private volatile boolean running;
	private final Map<String, Cam> cams = Collections.synchronizedMap(new LinkedHashMap<String, Cam>());
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

	/** One camera: view password, settings and SD events ({time, type}). */
	private static class Cam {
		final String uid;
		String password;
		int quality = 3, videoMode, environment, record, motion = 50, indicator, irMode = 1,
				irEnable = 1, zoom, preset;
		/** PTZ speed, brightness, contrast, hue, saturation. */
		byte[] image = { 5, 50, 50, 50, 50 };
		byte[] smtp = new byte[404];
		String wifi = "HomeNet";
		final List<int[]> events = new ArrayList<int[]>();

		Cam(String uid, String password) {
			this.uid = uid;
			this.password = password;
		}
	}

	public CameraStandIn(int port) {
		this.port = port;
	}

	public void addCamera(String uid, String viewPassword) {
		cams.put(uid, new Cam(uid, viewPassword));
	}

	public void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		running = true;
		new Thread("camera stand-in") {
			@Override
			public void run() {
				try {
					while (true) {
						Conn conn = new Conn(server.accept());
						conns.add(conn);
						conn.start();
					}
				} catch (IOException e) {
				}
			}
		}.start();
		Thread frames = new Thread("camera stand-in frames") {
			@Override
			public void run() {
				sendFrames();
			}
		};
		frames.setDaemon(true);
		frames.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn conn : conns) {
			conn.close();
		}
	}

	/** Sends 61635 to the logged-in connections of that camera and keeps the event for 792. */
	public void raiseAlarm(String uid, int eventType) {
		Cam cam = cams.get(uid);
		int now = (int) (System.currentTimeMillis() / 1000);
		synchronized (cam) {
			cam.events.add(new int[] { now, eventType });
		}
		for (Conn conn : conns) {
			if (conn.cam == cam && !conn.open.isEmpty()) {
				conn.send(IOCTRL, 0, 61635, le(now, 0, eventType));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		CameraStandIn standIn = new CameraStandIn(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			standIn.addCamera(args[i].substring(0, colon), args[i].substring(colon + 1));
		}
		standIn.start();
		System.out.println("listening on 127.0.0.1:" + standIn.getPort());
		// Each typed line "alarm UID TYPE" raises an alarm on that camera.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			if (words.length == 3 && words[0].equals("alarm")) {
				standIn.raiseAlarm(words[1], Integer.parseInt(words[2]));
			}
		}
	}

	/** Consecutive little-endian ints. */
	private static byte[] le(int... values) {
		byte[] b = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			for (int k = 0; k < 4; k++) {
				b[i * 4 + k] = (byte) (values[i] >> (8 * k));
			}
		}
		return b;
	}

	private static int intAt(byte[] d, int off) {
		return ByteBuffer.wrap(d, off, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/** Text of size bytes at off, up to the first 0 byte. */
	private static String text(byte[] d, int off, int size) {
		int end = off;
		while (end < off + size && d[end] != 0) {
			end++;
		}
		return new String(d, off, end - off);
	}

	private static void put(byte[] b, int off, String s) {
		byte[] bytes = s.getBytes();
		System.arraycopy(bytes, 0, b, off, Math.min(bytes.length, 32));
	}

	/**
	 * The reply to one IO control: its type and bytes, or null when the app expects none. Replies
	 * are the request type + 1 unless the app reads another.
	 */
	private static Object[] answer(Cam cam, int ch, int type, byte[] d) {
		byte[] r = le(0);
		int replyType = type + 1;
		switch (type) {
		case 808: // one stream: count, then index and channel (shorts) and 4 reserved bytes
			r = le(1, 0, 0);
			break;
		case 810:
			r = le(ch, 141);
			break;
		case 816: {
			r = new byte[48];
			put(r, 0, "IPCAM-SI");
			put(r, 16, "Stand-in");
			System.arraycopy(le(0x01020304, ch, SD_TOTAL_MB, SD_FREE_MB), 0, r, 32, 16);
			break;
		}
		case 20480: {
			long now = System.currentTimeMillis();
			r = le(ch, (int) (now / 1000), TimeZone.getDefault().getOffset(now) / 60000);
			break;
		}
		case 792: {
			List<int[]> found = new ArrayList<int[]>();
			for (int[] e : cam.events) {
				if (e[0] >= intAt(d, 4) && e[0] <= intAt(d, 8)) {
					found.add(e);
				}
			}
			ByteBuffer b = ByteBuffer.allocate(4 + 12 * found.size()).put(le(found.size()));
			for (int[] e : found) {
				b.put(le(e[0], 0, e[1]));
			}
			r = b.array();
			break;
		}
		case 800:
			cam.quality = d[4];
			break;
		case 802:
			r = le(ch, cam.quality);
			break;
		case 804:
			cam.motion = intAt(d, 4);
			break;
		case 806:
			r = le(ch, cam.motion);
			break;
		case 784:
			cam.record = intAt(d, 4);
			break;
		case 786:
			r = le(ch, cam.record);
			break;
		case 864:
			cam.environment = d[4];
			r = le(ch, 0);
			break;
		case 866:
			r = le(ch, cam.environment);
			break;
		case 880:
			cam.videoMode = d[4];
			r = le(ch, 0);
			break;
		case 882:
			r = le(ch, cam.videoMode);
			break;
		case 61477:
			System.arraycopy(d, 0, cam.image, 0, 5);
			// fall through: the set is answered with the values now held
		case 61475: // value at 3, 7, 11, 15, 19; brightness range at 4-5, contrast range at 8-9
			r = new byte[20];
			r[3] = cam.image[0];
			r[5] = 100;
			r[7] = cam.image[1];
			r[9] = 100;
			r[11] = cam.image[2];
			r[15] = cam.image[3];
			r[19] = cam.image[4];
			break;
		case 61481:
			r = le(cam.irMode, cam.irEnable);
			replyType = 61488;
			break;
		case 61489:
			cam.irMode = intAt(d, 0);
			cam.irEnable = intAt(d, 4);
			replyType = 61490;
			break;
		case 61455:
			cam.indicator = intAt(d, 0);
			break;
		case 61509:
			r = cam.smtp;
			replyType = 61510;
			break;
		case 61511:
			cam.smtp = d;
			replyType = 61512;
			break;
		case 832: {
			Set<String> names = new LinkedHashSet<String>();
			Collections.addAll(names, "HomeNet", "Cafe", cam.wifi);
			ByteBuffer b = ByteBuffer.allocate(4 + 36 * names.size()).put(le(names.size()));
			for (String name : names) {
				byte[] ap = new byte[36];
				put(ap, 0, name);
				boolean on = name.equals(cam.wifi);
				ap[33] = 6; // WPA2 AES
				ap[34] = (byte) (on ? 90 : 40);
				ap[35] = (byte) (on ? 1 : 0);
				b.put(ap);
			}
			r = b.array();
			break;
		}
		case 834:
			cam.wifi = text(d, 0, 32);
			break;
		case 818: {
			boolean ok = text(d, 0, 32).equals(cam.password);
			if (ok) {
				cam.password = text(d, 32, 32);
			}
			r = le(ok ? 0 : -1);
			break;
		}
		case 896: // format: answered, nothing is erased
			r = le(ch, 0);
			break;
		case 24576:
		case 61621:
			break;
		case 4097: // PTZ: zoom is answered with 61508 (1 = supported); the rest is held
			switch (d[0]) {
			case 23:
			case 24:
				if (d[1] == 0) {
					return null;
				}
				cam.zoom = Math.max(0, Math.min(3, cam.zoom + (d[0] == 23 ? 1 : -1)));
				return new Object[] { 61508, new byte[] { 1, 0, 0, 0 } };
			case 10:
			case 12:
				cam.preset = d[2];
				break;
			case 36:
			case 37:
			case 38:
			case 39: // up-down (bit 1) and left-right (bit 2) of the video mode, on and off
				int bit = d[0] < 38 ? 1 : 2;
				cam.videoMode = d[0] % 2 == 0 ? cam.videoMode | bit : cam.videoMode & ~bit;
				break;
			}
			return null;
		default:
			return null;
		}
		return new Object[] { replyType, r };
	}

	private void sendFrames() {
		for (int counter = 0; running; counter++) {
			for (Conn conn : conns) {
				for (Integer ch : conn.shown) {
					conn.send(FRAME, ch, 0, draw(conn.cam, counter));
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A 320x240 JPEG: the UID, the frame counter, what the camera holds, a moving square. */
	private static byte[] draw(Cam cam, int counter) {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x204080));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.drawString(cam.uid, 10, 30);
		g.drawString("frame " + counter, 10, 60);
		g.drawString("mode " + cam.videoMode + "  zoom " + cam.zoom + "  preset " + cam.preset
				+ "  quality " + cam.quality, 10, 90);
		g.fillRect(counter * 8 % 300, 200, 20, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
		}
		return out.toByteArray();
	}

	/** Sends "READY" + UID (20 bytes) + 0 to UDP 127.0.0.1:8888, five times. */
	private static void announce(final String uid) {
		new Thread() {
			@Override
			public void run() {
				byte[] b = new byte[26];
				System.arraycopy("READY".getBytes(), 0, b, 0, 5);
				System.arraycopy(uid.getBytes(), 0, b, 5, Math.min(uid.length(), 20));
				try {
					DatagramSocket socket = new DatagramSocket();
					for (int i = 0; i < 5; i++) {
						socket.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 8888));
						Thread.sleep(500);
					}
					socket.close();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** One app connection: the camera it logged in to, its open and shown channels. */
	private class Conn extends Thread {
		private final Socket socket;
		private final DataOutputStream out;
		volatile Cam cam;
		final Set<Integer> open = new CopyOnWriteArraySet<Integer>();
		final Set<Integer> shown = new CopyOnWriteArraySet<Integer>();

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
			setDaemon(true);
		}

		synchronized void send(int kind, int ch, int type, byte[] data) {
			try {
				out.writeInt(kind);
				out.writeInt(ch);
				out.writeInt(type);
				out.writeInt(data.length);
				out.write(data);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					int kind = in.readInt(), ch = in.readInt(), type = in.readInt();
					byte[] d = new byte[in.readInt()];
					in.readFully(d);
					handle(kind, ch, type, d);
				}
			} catch (IOException e) {
				close();
			}
		}

		private void handle(int kind, int ch, int type, byte[] d) throws IOException {
			switch (kind) {
			case HELLO:
				cam = cams.get(new String(d, "UTF-8"));
				send(HELLO, 2, cam == null ? 4 : 2, new byte[0]); // session mode 2: LAN
				if (cam == null) {
					close();
				}
				break;
			case START:
				if (cam != null) {
					String[] accountAndPassword = new String(d, "UTF-8").split("\0", -1);
					boolean ok = accountAndPassword[accountAndPassword.length - 1].equals(cam.password);
					if (ok) {
						open.add(ch);
					}
					send(START, ch, ok ? 2 : 5, ByteBuffer.allocate(4).putInt(SERVICE_TYPE).array());
				}
				break;
			case IOCTRL:
				if (open.contains(ch)) {
					Object[] reply;
					synchronized (cam) {
						reply = answer(cam, ch, type, d);
					}
					if (reply != null) {
						send(IOCTRL, ch, (Integer) reply[0], (byte[]) reply[1]);
					}
				}
				break;
			case SHOW:
				if (open.contains(ch)) {
					if (type == 1) {
						shown.add(ch);
					} else {
						shown.remove(ch);
					}
				}
				break;
			case SEARCH: {
				StringBuilder lines = new StringBuilder();
				synchronized (cams) {
					for (String uid : cams.keySet()) {
						lines.append(uid).append(' ').append(socket.getLocalAddress().getHostAddress()).append('\n');
					}
				}
				send(SEARCH, 0, getPort(), lines.toString().getBytes("UTF-8"));
				break;
			}
			case WIFI: {
				Cam first;
				synchronized (cams) {
					first = cams.values().iterator().next();
				}
				synchronized (first) {
					first.wifi = new String(d, "UTF-8").split("\0")[0];
				}
				announce(first.uid);
				break;
			}
			}
		}
	}
}
