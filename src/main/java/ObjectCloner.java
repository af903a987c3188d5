import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// ----------------------------------------------------------------------------

public class ObjectCloner {

  // so that nobody can accidentally create an ObjectCloner object
  private ObjectCloner() { }

  // returns a deep copy of an object
  static public Object deepCopy(Object oldObj) throws Exception
  {
    ObjectOutputStream oos = null;
    ObjectInputStream ois = null;
    try
    {
      ByteArrayOutputStream bos =
        new ByteArrayOutputStream();
      // Every object reachable from oldObj must be Serializable or writeObject throws.
      oos = new ObjectOutputStream(bos);
      // serialize and pass the object
      oos.writeObject(oldObj);
      // Flush so buffered data reaches bos before toByteArray reads it.
      oos.flush();

      ByteArrayInputStream bin =
        new ByteArrayInputStream(bos.toByteArray());
      ois = new ObjectInputStream(bin);
      // return the new object
      return ois.readObject();
    }
    catch (Exception e)
    {
      System.out.println("Exception in ObjectCloner = " + e);
      // The exception is printed and then passed on unchanged.
      throw(e);
    }
    finally
    {
      if (oos != null) {
        oos.close();
      }
      if (ois != null) {
        ois.close();
      }
    }
  }
}

// ----------------------------------------------------------------------------
