package errors;

public class StateException extends IllegalStateException {
   public StateException() {
      super();
   }
}
