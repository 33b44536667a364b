/*
 * Serialises a call structure by reflection, writing only its public instance fields whose names
 * start with "Call_". The fields are sorted by CallFieldComparator, so reads and writes see the
 * same order. When the structure asks for encoding, the fields go first into an in-memory buffer.
 * That buffer is then passed through ByteCodec.encode and written as one byte block. Reading here
 * handles only plain field reads; it does not decode such a block.
 */
package com.jm.co.shallwead.sdk.dispatch;

import com.jm.co.shallwead.sdk.call.CallStructure;
import com.jm.co.shallwead.sdk.codec.ByteCodec;
import com.jm.co.shallwead.sdk.packet.PacketReader;
import com.jm.co.shallwead.sdk.packet.PacketWriter;
import com.jm.co.shallwead.sdk.serial.StructureHelper;
import com.jm.co.shallwead.sdk.util.ItemList;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final public class CallDispatcher {
	
	  public static void dispatchRead(CallStructure structure, String callname, PacketReader r) {
	    
	    // Fields not matching the prefix still go through CallStructure.skipField, in the same
	    // sorted order the writer used.
	    for (Field f : (Iterable<Field>) collectFields(structure)) {
	      
	      if ( f.getName().startsWith(callname) == false ) {
	    	 CallStructure.skipField();
	    	 continue;
	      }
	      StructureHelper.readField(structure, f, r);
	    }
	    
	  }
	  
	  private static void dispatchWrite(CallStructure structure, String callname, PacketWriter w) {
	    for (Field f : (Iterable<Field>) collectFields(structure)) {
	      if ( f.getName().startsWith(callname) == false ) {
		    	 CallStructure.skipField();
		    	 continue;
		      }
	      StructureHelper.writeField(structure, f, w);
	    }
	  }

	  private static ItemList collectFields(CallStructure structure) {
		    ItemList s = new ItemList();

		    for (Field f : structure.getClass().getFields()) {
		      // getFields returns public fields, inherited ones included. Names starting with
		      // "this$" are the compiler's hidden reference to an enclosing instance and are
		      // dropped.
		      if (f.getName().startsWith("this$")) continue;
		      if (Modifier.isFinal(f.getModifiers())) continue;
		      if (Modifier.isStatic(f.getModifiers())) continue;
		      if (!Modifier.isPublic(f.getModifiers())) continue;
		      s.add(f);
		    }
		    // Sorting fixes an order that does not depend on the order reflection returns fields
		    // in. Both read and write depend on this matching.
		    s.sort(new CallFieldComparator());
		    return s;
	  }

	 
	  
	  public static void writeCalls(CallStructure structure, PacketWriter w) {
			
			try {
				
			
				if ( structure.usesEncoding() == false ) {
					CallDispatcher.dispatchWrite(structure, "Call_", w);
				}
				else {
					// The encoded path buffers all Call_ fields so the whole payload can be
					// encoded at once.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					PacketWriter wOut = new PacketWriter(out);
					CallDispatcher.dispatchWrite(structure, "Call_", wOut);
				
					// Flushing makes sure bytes still held by the temporary writer are in out
					// before it is copied.
					wOut.output.flush();
					byte[] bytes = ByteCodec.encode(out.toByteArray());
					w.writeBytes(bytes);
					wOut.close();
					out.close();
				}
			}
			catch ( Throwable undeclared ) {
				// Any failure, checked or not, reaches the caller unchanged without writeCalls
				// declaring it.
				throw sneakyThrow(undeclared);
			}
	 }

	  // Rethrows a checked exception without declaring it.
	  @SuppressWarnings("unchecked")
	  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		    // The cast to T is erased, so the original throwable is thrown as is. The
		    // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
		    throw (T) thrown;
	  }
	
}
