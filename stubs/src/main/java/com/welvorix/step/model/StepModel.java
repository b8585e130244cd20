// Stand-in for the maker's STEP library (not available): reads an ISO 10303-21 file into its header
// records and the entity instances of its DATA section.
package com.welvorix.step.model;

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
import com.welvorix.step.parser.URLFileCache;
import com.welvorix.step.parser.util.ProgressEvent;
import com.welvorix.step.parser.util.StepParserProgressListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StepModel {

	private final List<StepParserProgressListener> listeners = new CopyOnWriteArrayList<StepParserProgressListener>();
	protected final TreeMap<Integer, ClassInterface> objects = new TreeMap<Integer, ClassInterface>();
	protected File_Description fileDescription;
	protected File_Name fileName;
	protected File_Schema fileSchema;

	public void addStepParserProgressListener(StepParserProgressListener listener) {
		listeners.add(listener);
	}

	public void readStepFile(File file) throws IOException {
		parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public void readStepFile(URLFileCache cache) throws IOException {
		parse(new String(cache.getData(), StandardCharsets.UTF_8));
	}

	/** All instances of the type, subtypes included, in the order of their #n. */
	public <T> Collection<T> getCollection(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (ClassInterface object : objects.values())
			if (type.isInstance(object))
				result.add(type.cast(object));
		return result;
	}

	public boolean containsObject(Object object) {
		return object instanceof ClassInterface
				&& objects.get(((ClassInterface) object).getStepLineNumber()) == object;
	}

	public TreeMap<Integer, ClassInterface> getObjectsSortedByEntityInstanceName() {
		return new TreeMap<Integer, ClassInterface>(objects);
	}

	public ClassInterface getObjectByEntityInstanceName(int entityInstanceName) {
		return objects.get(entityInstanceName);
	}

	public File_Description getFile_Description() {
		return fileDescription;
	}

	public File_Name getFile_Name() {
		return fileName;
	}

	public File_Schema getFile_Schema() {
		return fileSchema;
	}

	/** The object for an entity keyword of the DATA section, before its values are set. */
	protected EntityInstance createEntity(String keyword) {
		return new EntityInstance();
	}

	/** The entity name for a keyword, e.g. IFCWALL gives IfcWall. */
	protected String getEntityName(String keyword) {
		return keyword;
	}

	/** A typed value such as IFCLABEL('x'). */
	protected Object createTypedValue(String keyword, Object value) {
		return value;
	}

	protected Object createReal(double value) {
		return new DOUBLE(value);
	}

	/** Called with the header read; a model may refuse the schema by throwing. */
	protected void headerRead() throws IOException {
	}

	/** Called when every instance is read and its references are resolved. */
	protected void parsed() {
	}

	protected void fireProgress(int percent, String message) {
		ProgressEvent event = new ProgressEvent(this, percent, message);
		for (StepParserProgressListener listener : listeners)
			listener.progressActionPerformed(event);
	}

	private static final class Ref {
		final int name;

		Ref(int name) {
			this.name = name;
		}
	}

	private static final class Record {
		final String text;
		final int line;

		Record(String text, int line) {
			this.text = text;
			this.line = line;
		}
	}

	private void parse(String text) throws IOException {
		List<Record> records = split(text);
		boolean data = false;
		boolean header = false;
		List<Record> dataRecords = new ArrayList<Record>();
		for (Record record : records) {
			String r = record.text;
			if (r.equals("HEADER"))
				header = true;
			else if (r.equals("DATA")) {
				data = true;
				headerRead();
			} else if (r.equals("ENDSEC"))
				header = data = false;
			else if (data)
				dataRecords.add(record);
			else if (header)
				readHeaderRecord(record);
			else if (!r.startsWith("ISO-10303-21") && !r.startsWith("END-ISO-10303-21"))
				throw error(record, "unexpected record outside HEADER and DATA");
		}
		if (fileSchema == null)
			throw new IOException("Not a STEP file: no FILE_SCHEMA in a HEADER section");
		List<EntityInstance> created = new ArrayList<EntityInstance>();
		int step = Math.max(1, dataRecords.size() / 50);
		for (int i = 0; i < dataRecords.size(); i++) {
			Record record = dataRecords.get(i);
			String r = record.text;
			int eq = r.indexOf('=');
			if (!r.startsWith("#") || eq < 0)
				throw error(record, "an entity instance #n=... was expected");
			int name;
			try {
				name = Integer.parseInt(r.substring(1, eq).trim());
			} catch (NumberFormatException e) {
				throw error(record, "bad entity instance name");
			}
			Parser p = new Parser(r, eq + 1, record);
			p.skip();
			String keyword = p.peek() == '(' ? null : p.keyword();
			LIST<Object> values = p.list();
			p.skip();
			if (p.pos != r.length())
				throw error(record, "unexpected text after the instance");
			if (keyword == null) // complex instance: named after its first part
				keyword = values.isEmpty() ? "COMPLEX" : ((Typed) values.get(0)).keyword;
			EntityInstance entity = createEntity(keyword);
			entity.setStepData(name, getEntityName(keyword), r + ";", values);
			if (objects.put(name, entity) != null)
				throw error(record, "#" + name + " is defined twice");
			created.add(entity);
			if (i % step == 0)
				fireProgress(i * 100 / dataRecords.size(), "Reading entity instances...");
		}
		for (int i = 0; i < created.size(); i++)
			resolve(created.get(i).getStepAttributes(), dataRecords.get(i));
		parsed();
		fireProgress(100, "File read");
	}

	private void resolve(List<Object> values, Record record) throws IOException {
		for (ListIterator<Object> i = values.listIterator(); i.hasNext();) {
			Object value = i.next();
			if (value instanceof Ref) {
				ClassInterface object = objects.get(((Ref) value).name);
				if (object == null)
					throw error(record, "#" + ((Ref) value).name + " is referenced but not defined");
				i.set(object);
			} else if (value instanceof Typed) {
				List<Object> inner = new ArrayList<Object>();
				inner.add(((Typed) value).value);
				resolve(inner, record);
				i.set(createTypedValue(((Typed) value).keyword, inner.get(0)));
			} else if (value instanceof List)
				resolve((List<Object>) value, record);
		}
	}

	private void readHeaderRecord(Record record) throws IOException {
		Parser p = new Parser(record.text, 0, record);
		String keyword = p.keyword();
		LIST<Object> values = p.list();
		if (keyword.equals("FILE_DESCRIPTION"))
			fileDescription = new File_Description(record.text, values);
		else if (keyword.equals("FILE_NAME"))
			fileName = new File_Name(record.text, values);
		else if (keyword.equals("FILE_SCHEMA"))
			fileSchema = new File_Schema(record.text, values);
	}

	/** The schema names of FILE_SCHEMA. */
	protected List<String> getSchemaNames() {
		List<String> names = new ArrayList<String>();
		if (fileSchema != null && fileSchema.getStepAttribute(0) instanceof List)
			for (Object o : (List<?>) fileSchema.getStepAttribute(0))
				names.add(((STRING) o).getDecodedValue());
		return names;
	}

	/** Splits the text into records at each ';' outside strings, without comments and line breaks. */
	private static List<Record> split(String text) {
		List<Record> records = new ArrayList<Record>();
		StringBuilder sb = new StringBuilder();
		int line = 1;
		int start = 1;
		boolean string = false;
		boolean blank = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n')
				line++;
			if (c == '\n' || c == '\r')
				continue;
			if (string) {
				sb.append(c);
				if (c == '\'')
					string = false;
			} else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '*') {
				int end = text.indexOf("*/", i + 2);
				end = end < 0 ? text.length() : end;
				for (int j = i; j < end; j++)
					if (text.charAt(j) == '\n')
						line++;
				i = end + 1;
			} else if (c == ';') {
				records.add(new Record(sb.toString().trim(), start));
				sb.setLength(0);
				blank = true;
			} else {
				if (blank && !Character.isWhitespace(c)) {
					start = line;
					blank = false;
				}
				sb.append(c);
				string = c == '\'';
			}
		}
		if (!sb.toString().trim().isEmpty())
			records.add(new Record(sb.toString().trim(), start));
		return records;
	}

	private static IOException error(Record record, String message) {
		String text = record.text.length() > 80 ? record.text.substring(0, 80) + "..." : record.text;
		return new IOException("Line " + record.line + ": " + message + ": " + text);
	}

	/** A typed value, or a part of a complex instance, before the model converts it. */
	private static final class Typed {
		final String keyword;
		final Object value;

		Typed(String keyword, Object value) {
			this.keyword = keyword;
			this.value = value;
		}
	}

	private final class Parser {
		final String s;
		final Record record;
		int pos;

		Parser(String s, int pos, Record record) {
			this.s = s;
			this.pos = pos;
			this.record = record;
		}

		char peek() throws IOException {
			skip();
			if (pos >= s.length())
				throw error(record, "unexpected end of the record");
			return s.charAt(pos);
		}

		void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		String keyword() throws IOException {
			skip();
			int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'
					|| s.charAt(pos) == '-'))
				pos++;
			if (start == pos)
				throw error(record, "a keyword was expected at column " + (pos + 1));
			return s.substring(start, pos);
		}

		LIST<Object> list() throws IOException {
			if (peek() != '(')
				throw error(record, "'(' was expected at column " + (pos + 1));
			pos++;
			LIST<Object> list = new LIST<Object>();
			if (peek() == ')') {
				pos++;
				return list;
			}
			while (true) {
				list.add(value());
				char c = peek();
				pos++;
				if (c == ')')
					return list;
				if (c != ',')
					throw error(record, "',' or ')' was expected at column " + pos);
			}
		}

		Object value() throws IOException {
			char c = peek();
			if (c == '$' || c == '*') {
				pos++;
				return null;
			}
			if (c == '\'') {
				int end = pos + 1;
				while (true) {
					end = s.indexOf('\'', end);
					if (end < 0)
						throw error(record, "unclosed string");
					if (end + 1 < s.length() && s.charAt(end + 1) == '\'')
						end += 2;
					else
						break;
				}
				String value = s.substring(pos + 1, end);
				pos = end + 1;
				return new STRING(value);
			}
			if (c == '"') {
				int end = s.indexOf('"', pos + 1);
				if (end < 0)
					throw error(record, "unclosed binary");
				String value = s.substring(pos + 1, end);
				pos = end + 1;
				return new BINARY(value);
			}
			if (c == '.') {
				int end = s.indexOf('.', pos + 1);
				if (end < 0)
					throw error(record, "unclosed enumeration");
				String value = s.substring(pos + 1, end).trim();
				pos = end + 1;
				if (value.equals("T") || value.equals("F"))
					return new BOOLEAN(value.equals("T"));
				if (value.equals("U"))
					return new LOGICAL(LOGICAL.Value.UNKNOWN);
				return new ENUM(value);
			}
			if (c == '#') {
				pos++;
				int start = pos;
				while (pos < s.length() && Character.isDigit(s.charAt(pos)))
					pos++;
				if (start == pos)
					throw error(record, "a reference #n was expected at column " + start);
				return new Ref(Integer.parseInt(s.substring(start, pos)));
			}
			if (c == '(')
				return list();
			if (Character.isDigit(c) || c == '-' || c == '+') {
				int start = pos++;
				while (pos < s.length() && "0123456789.Ee+-".indexOf(s.charAt(pos)) >= 0)
					pos++;
				String number = s.substring(start, pos);
				try {
					if (number.indexOf('.') >= 0 || number.indexOf('E') >= 0 || number.indexOf('e') >= 0)
						return createReal(Double.parseDouble(number));
					return new INTEGER(Integer.parseInt(number));
				} catch (NumberFormatException e) {
					throw error(record, "bad number " + number);
				}
			}
			if (Character.isLetter(c)) {
				String keyword = keyword();
				LIST<Object> values = list();
				return new Typed(keyword, values.size() == 1 ? values.get(0) : values);
			}
			throw error(record, "unexpected '" + c + "' at column " + (pos + 1));
		}
	}
}
