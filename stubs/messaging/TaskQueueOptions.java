// Stand-in for the Flutter embedding's BinaryMessenger.TaskQueueOptions.
package messaging;

public class TaskQueueOptions {
}
