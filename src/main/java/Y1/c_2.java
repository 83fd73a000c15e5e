package Y1;

public abstract class c_2 {
}
