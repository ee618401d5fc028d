package app.programs;

/**
 * The fragment component's view for ChannelProgramFragment injection (HiltAbstractFragment case 6);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface ChannelProgramComponent {
}
