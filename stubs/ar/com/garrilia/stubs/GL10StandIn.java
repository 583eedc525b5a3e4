package ar.com.garrilia.stubs;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: a GL10 that draws nothing. It hands out texture names and forgets the
 * deleted ones, so that a run can see which textures are alive; every other call does nothing.
 */
public class GL10StandIn {
    public final Set<Integer> liveTextures = new HashSet<Integer>();
    private int nextTexture = 1;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> {
                if (method.getName().equals("glGenTextures")) {
                    int[] names = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++)
                        liveTextures.add(names[(Integer) args[2] + i] = nextTexture++);
                } else if (method.getName().equals("glDeleteTextures")) {
                    int[] names = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++)
                        liveTextures.remove(names[(Integer) args[2] + i]);
                }
                return null;
            });
}
