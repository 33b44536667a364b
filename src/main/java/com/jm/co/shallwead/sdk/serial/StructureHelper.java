/*
 * Reflectively serialises any StreamReadWrite by walking its public, non-static, non-final fields
 * in FieldComparator order. Each field is classified once by fieldType. Then writeField, readField
 * or fieldToString picks the matching DataWriter or DataReader call or string form. Nested
 * StreamReadWrite fields delegate to their own write, read or describe, so whole object trees are
 * handled recursively. Reading fills existing objects in place, so readers must build the same
 * class with the same field set as the writer. Otherwise the stream and the field order go out of
 * step.
 */
package com.jm.co.shallwead.sdk.serial;

import com.jm.co.shallwead.sdk.log.Logger;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.stream.DataWriter;
import com.jm.co.shallwead.sdk.stream.StreamReadWrite;
import com.jm.co.shallwead.sdk.stream.StructureCodec;
import com.jm.co.shallwead.sdk.util.ItemList;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class StructureHelper implements StructureCodec {

    @Override
    public final void write(StreamReadWrite structure, DataWriter writer) {
        // Order comes from collectFields, which read also uses. That shared order is what lets a
        // reader consume values in the order they were written.
        for (Field f : (Iterable<Field>) collectFields(structure)) {
            StructureHelper.writeField(structure, f, writer);
        }
    }
    @Override
    public final void read(StreamReadWrite structure, DataReader reader) {
        for (Field f : (Iterable<Field>) collectFields(structure)) {
            StructureHelper.readField(structure, f, reader);
        }
    }

    @Override
    public final boolean isAssignable(Class childClass, Class parentClass) {
        return parentClass.isAssignableFrom(childClass);
    }
    /**
     * Collect class fields including inherited ones.
     */
    private static ItemList collectFields(StreamReadWrite structure) {
        ItemList s = new ItemList();

        for (Field f : structure.getClass().getFields()) {
            // Drops the compiler's hidden outer-instance reference of inner classes; getFields
            // already limits the list to public fields, inherited ones included.
            if (f.getName().startsWith("this$")) continue;
            if (Modifier.isFinal(f.getModifiers())) continue;
            if (Modifier.isStatic(f.getModifiers())) continue;
            if (!Modifier.isPublic(f.getModifiers())) continue;
            s.add(f);
        }
        // Sorting gives a fixed order independent of the order reflection lists fields in.
        s.sort(new FieldComparator((byte) 0));
        return s;
    }

    private static FieldType fieldType(Field f) {
        // Anything not matched below stays Unknown, e.g. boxed Integer, List or int[], and is
        // rejected later.
        FieldType type = FieldType.Unknown;

        // Checked first, so a field whose type implements StreamReadWrite is treated as a nested
        // structure even if another branch would also match.
        if (StreamReadWrite.class.isAssignableFrom(f.getType())) {
            type = FieldType.eIJMStreamReadWrite;
        }
        else if (String.class.isAssignableFrom(f.getType())) {
            type = FieldType.eString;
        }
        else if (f.getType().isEnum()) {
            type = FieldType.eenum;
        }
        else if (f.getType().isPrimitive()) {
            if (f.getType().equals(Boolean.TYPE)) {
                type = FieldType.ebool;
            }
            else if (f.getType().equals(Byte.TYPE)) {
                type = FieldType.ebyte;
            }
            else if (f.getType().equals(Character.TYPE)) {
                type = FieldType.echar;
            }
            else if (f.getType().equals(Short.TYPE)) {
                type = FieldType.eshort;
            }
            else if (f.getType().equals(Integer.TYPE)) {
                type = FieldType.eint;
            }
            else if (f.getType().equals(Long.TYPE)) {
                type = FieldType.elong;
            }
            else if (f.getType().equals(Float.TYPE)) {
                type = FieldType.efloat;
            }
            else if (f.getType().equals(Double.TYPE)) {
                type = FieldType.edouble;
            }
        }
        else if (f.getType().isArray()) {
            // "[B" is the JVM name of byte[]; other arrays such as int[] ("[I") remain Unknown.
            if ( f.getType().getName().compareTo("[B") == 0 )
                type = FieldType.ebytearray;
        }
        return type;
    }


    /**
     * Write single structure field using reflection.
     */
    public static void writeField(StreamReadWrite structure, Field f, DataWriter writer) {
        // IOExceptions from unsupported types or the writer pass through unchanged. Reflection
        // errors and NullPointerException from a null nested or enum field are wrapped in
        // IllegalStateException naming the field. Either way they reach callers unchecked.
        try {
            try {
                switch (fieldType(f)) {
                // The nested object must already exist; a null field fails here.
                case eIJMStreamReadWrite:
                    ((StreamReadWrite) f.get(structure)).write(writer);

                    break;
                case eString:
                    writer.writeString((String) f.get(structure));
                    break;
                case ebool:
                    writer.writeBoolean(f.getBoolean(structure));
                    break;
                case ebyte:
                    writer.writeByte(f.getByte(structure));
                    break;
                case eshort:
                    writer.writeShort(f.getShort(structure));
                    break;
                case eint:
                    writer.writeInt(f.getInt(structure));
                    break;
                case elong:
                    writer.writeLong(f.getLong(structure));
                    break;
                case efloat:
                    writer.writeFloat(f.getFloat(structure));
                    break;
                case edouble:
                    writer.writeDouble(f.getDouble(structure));
                    break;
                case echar:
                    throw new IOException("Unsupported type!! " + f.getType() + ", " + fieldType(f));
                // Enums travel as their constant name, so renaming a constant breaks reading of
                // older data.
                case eenum:
                    writer.writeString( ((Enum)(f.get(structure))).name());
                    break;
                case ebytearray:
                    writer.writeBytes((byte[]) f.get(structure));
                    break;

                default:
                    throw new IOException("Unsupported type!! " + f.getType() + ", " + fieldType(f));
                }
            } catch (IOException e) {throw e;} catch (Throwable e) {throw new IllegalStateException("Field " + f, e);}
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Unlike writeField, every failure here, including IOException for unsupported types, is
     * wrapped in IllegalStateException naming the field.
     */
    public static void readField(StreamReadWrite structure, Field f, DataReader reader) {
        try {
            switch (fieldType(f)) {
            // Reads into the existing nested instance, so the field must be non-null before
            // reading.
            case eIJMStreamReadWrite:
                ((StreamReadWrite)f.get(structure)).read(reader);

                break;
            case eString:
                f.set(structure, reader.readString());
                break;
            case ebool:
                f.setBoolean(structure, reader.readBoolean());
                break;
            case ebyte:
                f.setByte(structure, reader.readByte());
                break;
            case eshort:
                f.setShort(structure, reader.readShort());
                break;
            case eint:
                f.setInt(structure, reader.readInt());
                break;
            case elong:
                f.setLong(structure, reader.readLong());
                break;
            case efloat:
                f.setFloat(structure, reader.readFloat());
                break;
            case edouble:
                f.setDouble(structure, reader.readDouble());
                break;
            case echar:
                throw new IOException("Unsupported type " + f.getType() + ", " + f.getName());
            case eenum:
                // An unknown constant name or a failing read is logged and the field keeps its old
                // value. The method then moves on to the next field.
                try {f.set(structure, Enum.valueOf((Class) f.getType(), reader.readString()));}
                catch (Throwable e) {
                    Logger.error(e);
                }
                break;
            case ebytearray:
                f.set(structure, reader.readBytes());
                break;
            default:
                throw new IOException("Unsupported type " + f.getType() + ", " + f.getName());
            }
        } catch (Throwable e) {throw new IllegalStateException("Field " + f, e);}
    }

    /**
     * Builds the text for one field in describe, with the same type dispatch and the same failure
     * handling as writeField.
     */
    private static String fieldToString(StreamReadWrite structure, Field f) {
        String str = null;
        try {
            try {
                switch (fieldType(f)) {
                case eIJMStreamReadWrite:
                    str = ((StreamReadWrite) f.get(structure)).describe();

                    break;
                case eString:
                    str = (String) f.get(structure);
                    break;
                case ebool:
                    str = Boolean.toString(f.getBoolean(structure));
                    break;
                case ebyte:
                    str = Byte.toString(f.getByte(structure));
                    break;
                case eshort:
                    str = Short.toString(f.getShort(structure));
                    break;
                case eint:
                    str = Integer.toString(f.getInt(structure));
                    break;
                case elong:
                    str = Long.toString(f.getLong(structure));
                    break;
                case efloat:
                    str = Float.toString(f.getFloat(structure));
                    break;
                case edouble:
                    str = Double.toString(f.getDouble(structure));
                    break;
                case echar:
                    throw new IOException("Unsupported type!! " + f.getType() + ", " + fieldType(f));
                case eenum:
                    str = ((Enum)(f.get(structure))).name();
                    break;
                case ebytearray:
                    // Only the length is shown, e.g. "ByteArray Length:16"; a null array throws
                    // and is wrapped.
                    str = "ByteArray Length:" + ((byte[]) f.get(structure)).length;
                    break;
                default:
                    throw new IOException("Unsupported type!! " + f.getType() + ", " + fieldType(f));
                }
            } catch (IOException e) {throw e;} catch (Throwable e) {throw new IllegalStateException("Field " + f, e);}
            // A null String field prints as empty text rather than "null".
            if ( str == null )
                str = "";
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
        return str;
    }

    @Override
    public final String describe(StreamReadWrite structure) {
        // Produces one "(name: value), " line per serialised field, e.g. an int field count
        // holding 3 gives "(count: 3), ". Nested structures expand through their own describe.
        StringBuilder str = new StringBuilder(" JMStructure { \n");
        for (Field f : (Iterable<Field>) collectFields(structure)) {
            str.append("("+ f.getName() + ": " + StructureHelper.fieldToString(structure, f) + "), \n");
        }
        str.append(" }\n");
        return str.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged, and the RuntimeException return
        // type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
