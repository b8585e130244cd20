// Stand-in for the maker's BCF library (not available): reads the topics of a BCF zip as the writer
// stores them into a model.
package com.welvorix.bcf.core;

import com.welvorix.bcf.classes.extend.ExtendedData;
import com.welvorix.bcf.classes.extend.HiddenObject;
import com.welvorix.bcf.classes.extend.StoreyShifting;
import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.markup.Markup;
import com.welvorix.bcf.classes.visinfo.Component;
import com.welvorix.bcf.classes.visinfo.PerspectiveCamera;
import com.welvorix.bcf.classes.visinfo.VisualizationInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BcfZipParser {

	public static void readBcfZipFile(File file, BcfModel model) throws Exception {
		Map<String, Map<String, byte[]>> folders = new TreeMap<String, Map<String, byte[]>>();
		try (ZipFile zip = new ZipFile(file)) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				int slash = entry.getName().lastIndexOf('/');
				if (entry.isDirectory() || slash < 0)
					continue;
				folders.computeIfAbsent(entry.getName().substring(0, slash), k -> new TreeMap<String, byte[]>())
						.put(entry.getName().substring(slash + 1), zip.getInputStream(entry).readAllBytes());
			}
		}
		List<BcfComment> comments = new ArrayList<BcfComment>();
		for (Map<String, byte[]> topic : folders.values())
			if (topic.containsKey("markup.bcf"))
				comments.add(readTopic(topic));
		if (comments.isEmpty())
			throw new IOException("Not a BCF file, no topic holds a markup.bcf: " + file);
		model.addComments(comments.toArray(new BcfComment[0]));
	}

	private static BcfComment readTopic(Map<String, byte[]> files) throws Exception {
		Element root = parse(files.get("markup.bcf"));
		Element topic = child(root, "Topic");
		Markup markup = new Markup(topic.getAttribute("Guid"), text(topic, "Title"));
		for (Element c : children(root, "Comment"))
			markup.addComment(new Comment(c.getAttribute("Guid"), text(c, "VerbalStatus"), text(c, "Status"),
					date(text(c, "Date")), text(c, "Author"), text(c, "Comment")));
		PerspectiveCamera camera = null;
		List<Component> components = new ArrayList<Component>();
		if (files.containsKey("viewpoint.bcfv")) {
			Element view = parse(files.get("viewpoint.bcfv"));
			for (Element c : children(child(view, "Components"), "Component"))
				components.add(new Component(c.getAttribute("IfcGuid")));
			Element cam = child(view, "PerspectiveCamera");
			if (cam != null)
				camera = new PerspectiveCamera(new Point3d(tuple(cam, "CameraViewPoint")),
						tuple(cam, "CameraDirection"), tuple(cam, "CameraUpVector"));
		}
		ExtendedData extended = null;
		if (files.containsKey("extension.xml")) {
			Element ext = parse(files.get("extension.xml"));
			List<HiddenObject> hidden = new ArrayList<HiddenObject>();
			for (Element h : children(ext, "HiddenObject"))
				hidden.add(new HiddenObject(h.getAttribute("IfcGuid")));
			List<StoreyShifting> shifts = new ArrayList<StoreyShifting>();
			for (Element s : children(ext, "StoreyShifting"))
				shifts.add(new StoreyShifting(s.getAttribute("IfcGuid"), tuple(s, "Translation")));
			extended = new ExtendedData(hidden, shifts);
		}
		byte[] png = files.get("snapshot.png");
		return new BcfComment(markup, new VisualizationInfo(camera, components),
				new BcfSnapshot(png == null ? null : ImageIO.read(new ByteArrayInputStream(png))), extended);
	}

	private static Date date(String text) {
		try {
			return Date.from(OffsetDateTime.parse(text).toInstant());
		} catch (DateTimeParseException e) {
			return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
		}
	}

	private static Element parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
				.getDocumentElement();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent == null ? null : parent.getChildNodes();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(name))
				list.add((Element) nodes.item(i));
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent();
	}

	private static Vector3d tuple(Element parent, String name) {
		Element e = child(parent, name);
		return new Vector3d(Double.parseDouble(text(e, "X")), Double.parseDouble(text(e, "Y")),
				Double.parseDouble(text(e, "Z")));
	}
}
