package com.welvorix.ifctoolbox.ifcmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySingleValue;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByProperties;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.parser.URLFileCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IfcModelTest {

	static File sample(String name) {
		return new File("src/test/resources/" + name);
	}

	static IfcModel read(String name) throws IOException {
		IfcModel model = new IfcModel();
		model.readStepFile(sample(name));
		return model;
	}

	static List<String> productNames(IfcModel model) {
		List<String> names = new ArrayList<String>();
		for (IfcProduct product : model.getCollection(IfcProduct.class))
			names.add(product.getClassName() + ":" + product.getName().getDecodedValue());
		return names;
	}

	@Test
	void readsIfc2x3ObjectsValuesInversesAndHeader() throws IOException {
		IfcModel model = read("house-ifc2x3.ifc");
		assertEquals(IfcModel.IfcSchema.IFC2X3, model.getIfcSchema());
		assertEquals("[IfcSite:Site, IfcBuilding:Building, IfcBuildingStorey:Ground Floor, "
				+ "IfcBuildingStorey:First Floor, IfcWallStandardCase:Au\u00dfenwand S'd, IfcWall:Wall West, "
				+ "IfcSlab:Floor Slab, IfcDoor:Door 1, IfcDoor:Door 2, IfcSpace:R1]", productNames(model).toString());
		IfcProduct wall = (IfcProduct) model.getObjectByEntityInstanceName(47);
		assertInstanceOf(IfcObject.Ifc2x3.class, wall);
		assertEquals(2, ((IfcObject.Ifc2x3) wall).getIsDefinedBy_Inverse().size());
		IfcRelDefinesByProperties.Ifc2x3 rel = (IfcRelDefinesByProperties.Ifc2x3) model.getObjectByEntityInstanceName(188);
		IfcPropertySet pset = (IfcPropertySet) rel.getRelatingPropertyDefinition();
		assertEquals(7, pset.getHasProperties().size());
		IfcValue value = ((IfcPropertySingleValue) model.getObjectByEntityInstanceName(182)).getNominalValue();
		assertEquals(0.24, ((DOUBLE) value).value);
		IfcBuildingStorey ground = (IfcBuildingStorey) model.getObjectByEntityInstanceName(32);
		assertEquals(0.0, ground.getElevation().getValue());
		assertEquals("EG", ground.getLongName().getDecodedValue());
		assertEquals(1, ((IfcObject.Ifc2x3) ground).getIsDecomposedBy_Inverse().size());
		assertEquals("File_Schema= FILE_SCHEMA(('IFC2X3'))", model.getFile_Schema().getStepLine());
		assertEquals("#36=IFCRELAGGREGATES('3Er7Ty8Ui9Op0As1Df2Gh3',#5,$,$,#31,(#32,#33));",
				model.getObjectByEntityInstanceName(36).getStepLine());
	}

	@Test
	void readsIfc4AsIfc4Variants() throws IOException {
		IfcModel model = read("house-ifc4.ifc");
		assertEquals(IfcModel.IfcSchema.IFC4, model.getIfcSchema());
		assertEquals(9, model.getCollection(IfcProduct.class).size());
		IfcObject.Ifc4 storey = (IfcObject.Ifc4) model.getObjectByEntityInstanceName(33);
		assertEquals(3.0, ((IfcBuildingStorey) storey).getElevation().getValue());
		IfcObject.Ifc4 building = (IfcObject.Ifc4) model.getObjectByEntityInstanceName(31);
		IfcRelAggregates aggregates = building.getIsDecomposedBy_Inverse().iterator().next();
		assertEquals(2, aggregates.getRelatedObjects().size());
		assertEquals(2, ((IfcObject.Ifc4) model.getObjectByEntityInstanceName(47)).getIsDefinedBy_Inverse().size());
	}

	@Test
	void zipGivesTheSameModel() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("readme.txt"));
			zip.putNextEntry(new ZipEntry("model/house.ifc"));
			zip.write(Files.readAllBytes(sample("house-ifc2x3.ifc").toPath()));
		}
		URLFileCache cache = new URLFileCache();
		cache.loadZipFile(new ByteArrayInputStream(bytes.toByteArray()));
		IfcModel model = new IfcModel();
		model.readStepFile(cache);
		assertEquals(productNames(read("house-ifc2x3.ifc")), productNames(model));
		assertEquals(Files.size(sample("house-ifc2x3.ifc").toPath()), cache.getBytesRead());
	}

	@Test
	void malformedFileNamesTheLine(@TempDir Path dir) throws IOException {
		Path file = dir.resolve("bad.ifc");
		String text = new String(Files.readAllBytes(sample("house-ifc4.ifc").toPath()), "UTF-8");
		Files.write(file, text.replace("#47=IFCWALL(", "#47=IFCWALL(,").getBytes("UTF-8"));
		IOException e = assertThrows(IOException.class, () -> new IfcModel().readStepFile(file.toFile()));
		assertTrue(e.getMessage().startsWith("Line 44:"), e.getMessage());
		Files.write(file, text.replace("(#14),#9);", "(#14),#8);").getBytes("UTF-8"));
		e = assertThrows(IOException.class, () -> new IfcModel().readStepFile(file.toFile()));
		assertTrue(e.getMessage().contains("#8 is referenced but not defined"), e.getMessage());
		Files.write(file, text.replace("'IFC4'", "'CIS2'").getBytes("UTF-8"));
		assertThrows(IOException.class, () -> new IfcModel().readStepFile(file.toFile()));
	}
}
