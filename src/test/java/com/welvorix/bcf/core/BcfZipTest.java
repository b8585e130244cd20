package com.welvorix.bcf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welvorix.bcf.classes.extend.ExtendedData;
import com.welvorix.bcf.classes.extend.HiddenObject;
import com.welvorix.bcf.classes.extend.StoreyShifting;
import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.markup.Markup;
import com.welvorix.bcf.classes.visinfo.Component;
import com.welvorix.bcf.classes.visinfo.PerspectiveCamera;
import com.welvorix.bcf.classes.visinfo.VisualizationInfo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BcfZipTest {

	static BcfComment topic(String title, int replies) {
		Markup markup = new Markup(BcfModel.getNewUncompressedGuid(), title);
		for (int i = 0; i < replies; i++)
			markup.addComment(new Comment(BcfModel.getNewUncompressedGuid(), i == 0 ? "Open" : "Closed", "Error",
					new Date(1_700_000_000_000L + i * 60_000L), "Jane", "line " + i + "\nsecond line"));
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(5, 5, Color.RED.getRGB());
		BcfComment comment = new BcfComment(markup,
				new VisualizationInfo(new PerspectiveCamera(new Point3d(1, 2, 3), new Vector3d(0, 1, 0),
						new Vector3d(0, 0, 1)), Arrays.asList(new Component("0YvctVUKr0kugbFTf53O9L"))),
				new BcfSnapshot(image), new ExtendedData(Arrays.asList(new HiddenObject("3Ph6Rz2Yt0sB8mJ1cN4kQe")),
						Arrays.asList(new StoreyShifting("0Lk2Wq7Xs3vD9nH5bM1jRf", new Vector3d(0, 0, 2.5)))));
		comment.setUnsaved(true);
		return comment;
	}

	static List<String> describe(BcfModel model) {
		List<String> topics = new ArrayList<String>();
		for (BcfComment c : model.getAllComments()) {
			StringBuilder sb = new StringBuilder(c.getMarkup().getTopicGuid() + " " + c.getMarkup().getTitle());
			for (Comment r : c.getMarkup().getCommentsSortedByDate())
				sb.append(" | ").append(r.getGuid()).append(r.getVerbalStatus()).append(r.getStatus())
						.append(r.getDate().getTime()).append(r.getAuthor()).append(r.getComment());
			PerspectiveCamera cam = c.getVisinfo().getPerspectiveCamera();
			sb.append(" ").append(cam.getCameraViewPoint()).append(cam.getCameraDirection())
					.append(cam.getCameraUpVector()).append(c.getVisinfo().getComponents().get(0).getIfcGuid())
					.append(c.getExtendedData().getHiddenObjects().get(0).getIfcGuid())
					.append(c.getExtendedData().getShiftedStoreys().get(0).getIfcGuid())
					.append(c.getExtendedData().getShiftedStoreys().get(0).getTranslation())
					.append(c.getSnapshot().getImage().getWidth()).append(c.getSnapshot().getImage().getRGB(5, 5));
			topics.add(sb.toString());
		}
		Collections.sort(topics);
		return topics;
	}

	@Test
	void writtenTopicsReadBackTheSame(@TempDir Path dir) throws Exception {
		BcfModel model = new BcfModel();
		model.addComments(topic("Wall too thin", 2), topic("Door missing", 3));
		File file = dir.resolve("plan.bcfzip").toFile();
		BcfZipWriter.writeBcfZipFile(file, model);
		for (BcfComment c : model.getAllComments())
			assertFalse(c.isUnsaved());
		BcfModel read = new BcfModel();
		BcfZipParser.readBcfZipFile(file, read);
		assertEquals(describe(model), describe(read));
	}

	@Test
	void zipWithoutTopicsIsRefused(@TempDir Path dir) throws Exception {
		File file = dir.resolve("other.zip").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("folder/readme.txt"));
		}
		assertThrows(Exception.class, () -> BcfZipParser.readBcfZipFile(file, new BcfModel()));
	}
}
