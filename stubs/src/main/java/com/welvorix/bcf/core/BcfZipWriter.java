// Stand-in for the maker's BCF library (not available): writes the topics as a BCF zip, one folder
// per topic GUID with markup.bcf, viewpoint.bcfv, snapshot.png and the program's extension.xml.
package com.welvorix.bcf.core;

import com.welvorix.bcf.classes.extend.ExtendedData;
import com.welvorix.bcf.classes.extend.HiddenObject;
import com.welvorix.bcf.classes.extend.StoreyShifting;
import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.markup.Markup;
import com.welvorix.bcf.classes.visinfo.Component;
import com.welvorix.bcf.classes.visinfo.PerspectiveCamera;
import com.welvorix.bcf.classes.visinfo.VisualizationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.vecmath.Tuple3d;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BcfZipWriter {

	public static void writeBcfZipFile(File file, BcfModel model) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (BcfComment comment : model.getAllComments()) {
				Markup markup = comment.getMarkup();
				String folder = markup.getTopicGuid() + "/";
				write(zip, folder + "markup.bcf", markup(markup));
				write(zip, folder + "viewpoint.bcfv", viewpoint(comment.getVisinfo()));
				if (comment.getExtendedData() != null)
					write(zip, folder + "extension.xml", extension(comment.getExtendedData()));
				zip.putNextEntry(new ZipEntry(folder + "snapshot.png"));
				ImageIO.write(comment.getSnapshot().getImage(), "png", zip);
				comment.setUnsaved(false);
			}
		}
	}

	private static Document markup(Markup markup) throws Exception {
		Document doc = newDocument("Markup");
		Element topic = add(doc.getDocumentElement(), "Topic", null);
		topic.setAttribute("Guid", markup.getTopicGuid());
		add(topic, "Title", markup.getTitle());
		for (Comment c : markup.getCommentsSortedByDate()) {
			Element e = add(doc.getDocumentElement(), "Comment", null);
			e.setAttribute("Guid", c.getGuid());
			add(e, "VerbalStatus", c.getVerbalStatus());
			add(e, "Status", c.getStatus());
			add(e, "Date", c.getDate().toInstant().toString());
			add(e, "Author", c.getAuthor());
			add(e, "Comment", c.getComment());
			add(e, "Topic", null).setAttribute("Guid", markup.getTopicGuid());
		}
		return doc;
	}

	private static Document viewpoint(VisualizationInfo visinfo) throws Exception {
		Document doc = newDocument("VisualizationInfo");
		if (visinfo.getComponents() != null) {
			Element components = add(doc.getDocumentElement(), "Components", null);
			for (Component c : visinfo.getComponents())
				add(components, "Component", null).setAttribute("IfcGuid", c.getIfcGuid());
		}
		PerspectiveCamera camera = visinfo.getPerspectiveCamera();
		if (camera != null) {
			Element e = add(doc.getDocumentElement(), "PerspectiveCamera", null);
			addTuple(e, "CameraViewPoint", camera.getCameraViewPoint());
			addTuple(e, "CameraDirection", camera.getCameraDirection());
			addTuple(e, "CameraUpVector", camera.getCameraUpVector());
		}
		return doc;
	}

	private static Document extension(ExtendedData data) throws Exception {
		Document doc = newDocument("ExtendedData");
		if (data.getHiddenObjects() != null)
			for (HiddenObject o : data.getHiddenObjects())
				add(doc.getDocumentElement(), "HiddenObject", null).setAttribute("IfcGuid", o.getIfcGuid());
		if (data.getShiftedStoreys() != null)
			for (StoreyShifting s : data.getShiftedStoreys()) {
				Element e = add(doc.getDocumentElement(), "StoreyShifting", null);
				e.setAttribute("IfcGuid", s.getIfcGuid());
				addTuple(e, "Translation", s.getTranslation());
			}
		return doc;
	}

	private static Document newDocument(String root) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(root));
		return doc;
	}

	private static Element add(Element parent, String name, String text) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (text != null)
			e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}

	private static void addTuple(Element parent, String name, Tuple3d t) {
		Element e = add(parent, name, null);
		add(e, "X", String.valueOf(t.x));
		add(e, "Y", String.valueOf(t.y));
		add(e, "Z", String.valueOf(t.z));
	}

	private static void write(ZipOutputStream zip, String name, Document doc) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult((OutputStream) zip));
	}
}
