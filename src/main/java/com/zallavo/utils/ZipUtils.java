/*
 * Builds zip archives from files and directory trees and extracts archives into a directory.
 * zipFiles and zipFilesWithComment open one ZipOutputStream and hand each source to addFileToZip,
 * which recurses into directories and names entries relative to the top source. The unzip methods
 * walk the ZipFile entries, pass each target path through checkInsideDir before writing, and copy
 * bytes through a BUFFER_SIZE buffer. getZipEntries and getEntryName serve listEntryNames.
 */
package com.zallavo.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip文件创建和解压缩工具类
 * 
 */
public class ZipUtils {
	/**
	 * This is 1 MiB (1024 * 1024 = 1048576 bytes). It sizes the buffered streams, and every file
	 * copied allocates a fresh buffer of this size.
	 */
	private static final int BUFFER_SIZE = 1024 * 1024;

	/**
	 * 
	 * 压缩文件集合
	 * 
	 * @param srcFiles
	 *            需要压缩的文件集合
	 * @param zipFile
	 *            生成的Zip文件
	 * @throws IOException
	 *             当压缩过程出错时抛出
	 */
	public static void zipFiles(Collection<File> srcFiles, File zipFile)
			throws IOException {
		if (!zipFile.exists())
			zipFile.createNewFile();
		// 创建Zip包
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFFER_SIZE));

		// 将文件逐个添加到Zip包中
		for (File file : srcFiles) {
			// Each top-level source starts with an empty parent. A file a.txt therefore becomes
			// entry "a.txt", and a directory d holding b.txt becomes "d" + File.separator +
			// "b.txt".
			addFileToZip(file, zipOut, "");
		}
		// Closing finishes the archive by writing its central directory; until then the file is
		// not a readable zip.
		zipOut.close(); // 关闭Zip流
	}

	/**
	 * 
	 * 压缩文件集合，包含注释
	 * 
	 * @param srcFiles
	 *            需要压缩的文件集合
	 * @param zipFile
	 *            生成的Zip文件
	 * @param comment
	 *            Zip文件的注释
	 * @throws IOException
	 *             当压缩过程出错时抛出
	 */
	public static void zipFilesWithComment(Collection<File> srcFiles,
			File zipFile, String comment) throws IOException {
		// 创建Zip包
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFFER_SIZE));

		// 将文件逐个添加到Zip包中
		for (File file : srcFiles) {
			addFileToZip(file, zipOut, "");
		}
		// The comment must be set before close, because closing writes the end record that holds
		// it.
		zipOut.setComment(comment); // 添加注释
		zipOut.close(); // 关闭Zip流
	}

	/**
	 * 解压文件
	 * 
	 * @param zipFile
	 *            需要解压的Zip文件
	 * @param descDir
	 *            解压的路径
	 * @throws ZipException
	 *             当解压过程出错时抛出
	 * @throws IOException
	 *             当解压过程出错时抛出
	 */
	@SuppressWarnings("rawtypes")
	public static void unzipFile(File zipFile, String descDir)
			throws ZipException, IOException {
		File pathFile = new File(descDir);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		ZipFile zip = new ZipFile(zipFile);
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			InputStream in = zip.getInputStream(entry);
			// Entry names are appended to descDir as stored, so a name containing ".." could point
			// elsewhere. For that reason checkInsideDir runs before any directory or file is
			// created.
			String outPath = (descDir + File.separator + entry.getName());
			// 判断路径是否存在,不存在则创建文件路径
			File file = new File(outPath);
			checkInsideDir(descDir, file);
			// A directory entry only creates the directory; its stream is closed and no bytes are
			// copied.
			if (entry.isDirectory()) {
				file.mkdirs();
				in.close();
				continue;
			}
			// Missing parent directories are created first, because a file entry can come before
			// its directory entry or without one.
			if (!file.exists()) {
				File fileParent = file.getParentFile();
				if (!fileParent.exists()) {
					fileParent.mkdirs();
				}
				file.createNewFile();
			}
			// 打开文件输出流
			OutputStream out = new FileOutputStream(file);
			byte[] buf1 = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buf1)) > 0) {
				out.write(buf1, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/*
	 * 确认解压目标位于解压目录之内
	 */
	private static void checkInsideDir(String descDir, File file)
			throws IOException {
		// Base and target are both resolved to canonical paths before comparing. With descDir
		// "/data/out", entry "../x" resolves to "/data/x", which is neither the base nor under
		// "/data/out/", so ZipException is thrown. Entry "sub/y" resolves to "/data/out/sub/y" and
		// passes.
		String basePath = descDir + File.separator;
		String base = new File(basePath).getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/outside" from passing as inside
		// "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		// A target equal to the base itself is allowed, which covers an entry naming the root
		// directory.
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new ZipException("Entry is outside of the target directory: "
					+ file.getPath());
		}
	}

	/**
	 * Extracts only entries whose name contains searchWord; an empty word matches every entry.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList<File> unzipEntriesContaining(File zipFile, String descDir, String searchWord) throws ZipException, IOException {
		ArrayList<File> outList = new ArrayList<File>();
		File pathFile = new File(descDir);
		if (!pathFile.exists()) {
			pathFile.mkdir();
		}
		ZipFile zip = new ZipFile(zipFile);
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// Matching is a case-sensitive substring test on the full entry name. For example,
			// "res" matches both "res/a.png" and "lib/resource.txt".
			if (entry.getName().contains(searchWord)) {
				InputStream in = zip.getInputStream(entry);
				String outPath = (descDir + File.separator + entry.getName());
				// 判断路径是否存在,不存在则创建文件路径
				File file = new File(outPath);
				checkInsideDir(descDir, file);
				if (entry.isDirectory()) {
					file.mkdirs();
					in.close();
					continue;
				}
				if (!file.exists()) {
					File fileParent = file.getParentFile();
					if (!fileParent.exists()) {
						fileParent.mkdirs();
					}
					file.createNewFile();
				}
				// 打开文件输出流
				OutputStream out = new FileOutputStream(file);
				byte[] buf1 = new byte[BUFFER_SIZE];
				int len;
				while ((len = in.read(buf1)) > 0) {
					out.write(buf1, 0, len);
				}
				in.close();
				out.close();
				// Only extracted files are listed; matching directory entries are created but
				// never added.
				outList.add(file);
			}
		}
		return outList;
	}

	/**
	 * 
	 * 返回zip文件中的所有文件名
	 * 
	 * @param zipFile
	 *            zip文件
	 * @return 文件名列表
	 * @throws ZipException
	 *             当读取zip文件出错时抛出
	 * @throws IOException
	 *             当读取zip文件出错时抛出
	 */
	public static ArrayList<String> listEntryNames(File zipFile) throws ZipException, IOException {
		ArrayList<String> list = new ArrayList<String>();
		// Names come out in the archive's entry order, and directory entries are included.
		Enumeration<?> entries = getZipEntries(zipFile);
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String name = getEntryName(entry);
			list.add(name);
		}
		return list;
	}

	/*
	 * 获得Zip文件中的所有条目
	 */
	public static Enumeration<?> getZipEntries(File zipFile)
			throws ZipException, IOException {
		ZipFile zip = new ZipFile(zipFile);
		return zip.entries();
	}

	/*
	 * 读取Zip文件中条目注释
	 */
	public static String getEntryComment(ZipEntry entry)
			throws UnsupportedEncodingException {
		String comment = entry.getComment();
		return comment;
	}

	/*
	 * 读取zip文件中的条目名
	 */
	public static String getEntryName(ZipEntry entry)
			throws UnsupportedEncodingException {
		String name = entry.getName();
		return name;
	}

	/*
	 * 添加一个文件到Zip包中
	 */
	public static void addFileToZip(File file, ZipOutputStream zipOut,
			String parent) throws FileNotFoundException, IOException {
		// 要压缩文件的路径
		String path = parent
				+ (parent.trim().length() == 0 ? "" : File.separator)
				+ file.getName();
		if (!file.isDirectory()) {
			byte[] buf = new byte[BUFFER_SIZE]; // 用来读取内容的缓存
			BufferedInputStream input = new BufferedInputStream(
					new FileInputStream(file), BUFFER_SIZE);
			zipOut.putNextEntry(new ZipEntry(path));
			int len;
			while ((len = input.read(buf)) != -1) {
				zipOut.write(buf, 0, len);
			}
			input.close();
			zipOut.flush();
			// Each file's entry is closed before the next putNextEntry, which ends that entry's
			// data.
			zipOut.closeEntry();
		} else {
			// An empty directory has no children, so it produces no entry and is absent from the
			// archive.
			File[] children = file.listFiles(); // 压缩文件夹里的内容
			for (File child : children) {
				addFileToZip(child, zipOut, path); // 递归压缩
			}
		}
	}
}
