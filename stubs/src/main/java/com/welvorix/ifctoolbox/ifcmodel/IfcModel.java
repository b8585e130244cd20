// Stand-in for the maker's IFC library (not available): a STEP model of schema IFC2X3 or IFC4 whose
// instances are the IFC entity types, with their inverse relations filled after reading.
package com.welvorix.ifctoolbox.ifcmodel;

import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcProductRepresentation;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinitionSet;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcRelDefines;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByProperties;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.step.core.BINARY;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.EntityInstance;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.STRING;
import com.welvorix.step.header.File_Description;
import com.welvorix.step.header.File_Name;
import com.welvorix.step.header.File_Schema;
import com.welvorix.step.model.StepModel;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class IfcModel extends StepModel {

	public enum IfcSchema { IFC2X3, IFC4 }

	private static final String GUID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_$";

	private IfcSchema schema;

	/** An empty model; its schema is taken from the file read. */
	public IfcModel() {
	}

	public IfcModel(IfcSchema schema) {
		this.schema = schema;
	}

	public IfcSchema getIfcSchema() {
		return schema;
	}

	public IfcProject getIfcProject() {
		Collection<IfcProject> projects = getCollection(IfcProject.class);
		return projects.isEmpty() ? null : projects.iterator().next();
	}

	/** Gives a model built in code the header, the project and the metre unit it lacks. */
	public void checkAndSetMinimumRequirements() {
		if (schema == null)
			schema = IfcSchema.IFC2X3;
		String schemaName = "'" + (schema == IfcSchema.IFC4 ? "IFC4" : "IFC2X3") + "'";
		if (fileDescription == null)
			fileDescription = new File_Description("FILE_DESCRIPTION((''),'2;1')", new LIST<Object>());
		if (fileName == null)
			fileName = new File_Name("FILE_NAME('','',(''),(''),'','','')", new LIST<Object>());
		if (fileSchema == null) {
			LIST<Object> names = new LIST<Object>();
			names.add(new STRING(schemaName.replace("'", "")));
			LIST<Object> values = new LIST<Object>();
			values.add(names);
			fileSchema = new File_Schema("FILE_SCHEMA((" + schemaName + "))", values);
		}
		if (getIfcProject() == null) {
			EntityInstance unit = add("IFCSIUNIT", null, new ENUM("LENGTHUNIT"), null, new ENUM("METRE"));
			EntityInstance units = add("IFCUNITASSIGNMENT", new LIST<Object>(Arrays.asList((Object) unit)));
			add("IFCPROJECT", new STRING(newGlobalId()), null, new STRING("Project"), null, null, null, null, null,
					units);
		}
	}

	private EntityInstance add(String keyword, Object... values) {
		EntityInstance entity = createEntity(keyword);
		int name = objects.isEmpty() ? 1 : objects.lastKey() + 1;
		entity.setStepData(name, getEntityName(keyword), null, new LIST<Object>(Arrays.asList(values)));
		objects.put(name, entity);
		return entity;
	}

	/** A new random GlobalId in the 22 characters of IFC's compressed GUID. */
	static String newGlobalId() {
		BigInteger value = new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
		char[] guid = new char[22];
		for (int i = 21; i >= 0; i--) {
			guid[i] = GUID_CHARS.charAt(value.intValue() & 63);
			value = value.shiftRight(6);
		}
		return new String(guid);
	}

	@Override
	protected void headerRead() throws IOException {
		if (schema != null)
			return;
		for (String name : getSchemaNames()) {
			if (name.toUpperCase().startsWith("IFC2X3"))
				schema = IfcSchema.IFC2X3;
			else if (name.toUpperCase().startsWith("IFC4"))
				schema = IfcSchema.IFC4;
		}
		if (schema == null)
			throw new IOException("Schema not supported: " + getSchemaNames());
	}

	@Override
	protected EntityInstance createEntity(String keyword) {
		return IfcEntities.create(schema, keyword);
	}

	@Override
	protected String getEntityName(String keyword) {
		return IfcEntities.getName(keyword);
	}

	@Override
	protected Object createReal(double value) {
		return schema == IfcSchema.IFC4 ? new IfcLengthMeasure.Ifc4(value) : new IfcLengthMeasure.Ifc2x3(value);
	}

	@Override
	protected Object createTypedValue(String keyword, Object value) {
		if (value instanceof STRING)
			return new IfcValue.Text(((STRING) value).value);
		if (value instanceof DOUBLE)
			return new IfcValue.Real(((DOUBLE) value).value);
		if (value instanceof INTEGER)
			return keyword.contains("MEASURE") || keyword.equals("IFCREAL")
					? new IfcValue.Real(((INTEGER) value).value) : new IfcValue.Int(((INTEGER) value).value);
		if (value instanceof BOOLEAN)
			return keyword.equals("IFCLOGICAL")
					? new IfcValue.Logical(((BOOLEAN) value).value ? LOGICAL.Value.TRUE : LOGICAL.Value.FALSE)
					: new IfcValue.Bool(((BOOLEAN) value).value);
		if (value instanceof LOGICAL)
			return new IfcValue.Logical(((LOGICAL) value).value);
		if (value instanceof ENUM)
			return new IfcValue.Enum(((ENUM) value).getValue());
		if (value instanceof BINARY)
			return new IfcValue.Binary(((BINARY) value).getValueAsString());
		if (value instanceof List && keyword.equals("IFCPROPERTYSETDEFINITIONSET")) {
			IfcPropertySetDefinitionSet.Ifc4 set = new IfcPropertySetDefinitionSet.Ifc4();
			for (Object o : (List<?>) value)
				set.add((IfcPropertySetDefinition) o);
			return set;
		}
		return value;
	}

	/** Fills the inverse relations that the IFC entities and the geometry loader read. */
	@Override
	protected void parsed() {
		boolean ifc4 = schema == IfcSchema.IFC4;
		for (ClassInterface object : objects.values()) {
			EntityInstance e = (EntityInstance) object;
			if (ifc4 ? object instanceof IfcRelAggregates : object instanceof IfcRelDecomposes)
				addInverse(e.getStepAttribute(4), "IsDecomposedBy", object);
			if (ifc4 ? object instanceof IfcRelDefinesByProperties : object instanceof IfcRelDefines)
				addInverses(e.getStepAttribute(4), "IsDefinedBy", object);
			if (object instanceof IfcProductRepresentation)
				addInverses(e.getStepAttribute(2), "OfProductRepresentation", object);
			if (object instanceof IfcProduct)
				addInverse(e.getStepAttribute(6), "ShapeOfProduct", object);
			if (object.getClassName().equals("IfcRelContainedInSpatialStructure"))
				addInverse(e.getStepAttribute(5), "ContainsElements", object);
			if (object.getClassName().equals("IfcStyledItem"))
				addInverse(e.getStepAttribute(0), "StyledByItem", object);
		}
	}

	private static void addInverses(Object targets, String name, ClassInterface relation) {
		if (targets instanceof Collection)
			for (Object target : (Collection<?>) targets)
				addInverse(target, name, relation);
	}

	private static void addInverse(Object target, String name, ClassInterface relation) {
		if (target instanceof EntityInstance)
			((EntityInstance) target).addStepInverse(name, relation);
	}
}
