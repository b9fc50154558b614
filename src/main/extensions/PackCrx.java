/*
 * Builds CRX3 packages from extension folders. main lists the subfolders, zip turns each one into
 * deterministic zip bytes, and crx3 wraps those bytes in a newly signed header before the result
 * overwrites NAME.crx. The protobuf and little-endian framing is written by hand with field,
 * varint, le32 and concat.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs each extension folder beside this file (src/main/extensions/NAME) into the CRX3 file the
 * bots load, src/main/resources/drivers/chrome/NAME.crx, signed with a new RSA key on every run.
 * Run from the project root after changing an extension:  java src/main/extensions/PackCrx.java
 */
public class PackCrx {

	public static void main(String[] args) throws Exception {
		Path sources = Paths.get("src/main/extensions");
		Path target = Paths.get("src/main/resources/drivers/chrome");
		Files.createDirectories(target);
		try (Stream<Path> dirs = Files.list(sources)) {
			// Only directories are packed, so loose files such as this source are skipped.
			for (Path dir : dirs.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
				Path crx = target.resolve(dir.getFileName() + ".crx");
				Files.write(crx, crx3(zip(dir)));
				System.out.println("packed " + crx);
			}
		}
	}

	/** The folder's files, by sorted relative path, with a fixed time, so equal sources give an equal zip. */
	static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
			List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			for (Path file : files) {
				// The entry name is the path relative to the folder, with backslashes turned into
				// '/' because zip entry names use forward slashes. Directories get no entries of
				// their own.
				ZipEntry entry = new ZipEntry(dir.relativize(file).toString().replace('\\', '/'));
				// A fixed timestamp replaces each file's modification time, so the zip bytes stay
				// the same across runs and machines.
				entry.setTime(315532800000L);
				zip.putNextEntry(entry);
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		// The bytes are read only after the try block has closed the ZipOutputStream, because
		// closing writes the central directory. Bytes taken inside the block would not form a
		// readable zip.
		return bytes.toByteArray();
	}

	/** "Cr24", version 3, header length, CrxFileHeader (protobuf), then the zip. */
	static byte[] crx3(byte[] zip) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		byte[] publicKey = keys.getPublic().getEncoded();
		// The id is the first 16 bytes of the SHA-256 of the encoded public key. The key is new on
		// every run, so this id changes every run even when the zip does not.
		byte[] crxId = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(publicKey), 16);
		byte[] signedData = field(1, crxId);

		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(keys.getPrivate());
		// The signature covers, in this order, the fixed prefix including its NUL byte, the 4-byte
		// little-endian length of signedData, signedData itself and the zip. A verifier must feed
		// in the same sequence.
		signer.update("CRX3 SignedData\0".getBytes("US-ASCII"));
		signer.update(le32(signedData.length));
		signer.update(signedData);
		signer.update(zip);
		byte[] proof = concat(field(1, publicKey), field(2, signer.sign()));
		byte[] header = concat(field(2, proof), field(10000, signedData));

		return concat("Cr24".getBytes("US-ASCII"), le32(3), le32(header.length), header, zip);
	}

	/** A length-delimited protobuf field. */
	static byte[] field(int number, byte[] value) {
		// The tag is the field number shifted left 3, ORed with wire type 2. For field 1 that is
		// the single byte 0x0A; for field 10000 it is 80002, written as the varint bytes 0x82 0xF1
		// 0x04.
		return concat(varint((number << 3) | 2), varint(value.length), value);
	}

	static byte[] varint(long value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each byte carries 7 bits, lowest bits first, and the high bit is set while more bytes
		// follow. For example, 300 becomes 0xAC 0x02.
		while (value >= 0x80) {
			out.write((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write((int) value);
		return out.toByteArray();
	}

	static byte[] le32(int value) {
		// The low byte comes first, so 3 becomes 03 00 00 00.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
